/*
 * Wraps one private SharedPreferences file behind static getters and setters with fixed key names,
 * so every screen reads the same entries. JSON lists are stored as plain strings, and the callers
 * parse them. Every read goes through getString or getInt, so the empty-string and zero defaults
 * hold for all keys.
 */
package com.demo.playvideo.Extra;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and saved state, in one SharedPreferences file. Strings read "" and ints 0
 * when unset.
 */
public class Prefs {

    private static SharedPreferences prefs(Context context) {
        // Every call uses the same file name, so all accessors share one store; MODE_PRIVATE keeps
        // that store to this app.
        return context.getSharedPreferences("video_player_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after a write already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * The storage folders whose videos are listed, as a JSON list of paths.
     */
    public static String getSavedFolders(Context context) {
        return getString(context, "STORAGE_PATHS");
    }

    public static void setStoragePaths(Context context, String json) {
        putString(context, "STORAGE_PATHS", json);
    }

    /**
     * "0" when the folder at this path is included.
     */
    public static String getFolderState(Context context, String path) {
        // Each folder gets its own key, made by joining the prefix to the path, so a path that was
        // never set reads "" rather than "0".
        return getString(context, "PATH_STATE" + path);
    }

    public static void setPathState(Context context, String path, String state) {
        putString(context, "PATH_STATE" + path, state);
    }

    public static String getExtensions(Context context) {
        return getString(context, "VIDEO_EXTENSIONS");
    }

    public static void setExtensions(Context context, String json) {
        putString(context, "VIDEO_EXTENSIONS", json);
    }

    public static String getMediaCache(Context context) {
        return getString(context, "MEDIA_CACHE");
    }

    public static void setMediaCache(Context context, String json) {
        putString(context, "MEDIA_CACHE", json);
    }

    /**
     * The list last played, as JSON, for the "lastplay" start of the player.
     */
    public static String getVideoListJson(Context context) {
        return getString(context, "LAST_VIDEO_LIST");
    }

    public static void setVideoListJson(Context context, String json) {
        putString(context, "LAST_VIDEO_LIST", json);
    }
}

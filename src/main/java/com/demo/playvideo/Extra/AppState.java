/*
 * Plain static fields that the screens read and write directly; nothing here is saved, so each new
 * process starts again from these values.
 */
package com.demo.playvideo.Extra;

import com.demo.playvideo.model.Folder;

import java.util.ArrayList;

/**
 * State the screens share while the app runs.
 */
public class AppState {
    public static boolean playedFromSearch = false;
    public static ArrayList<Folder> allFolders = new ArrayList<>();
    public static boolean singleVideo = false;
    public static boolean subListOpen = false;
}

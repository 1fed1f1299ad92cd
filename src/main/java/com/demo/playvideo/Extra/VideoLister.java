/*
 * Builds lists of VideoItem from the MediaStore video table and offers comparators to sort them.
 * Both list methods query the same columns, load the included-folder list from Prefs, turn each
 * row into an item with a thumbnail path from getVideoThumbnail and a short modified date, and
 * keep it only if its path lies under an included folder whose state is "0". getFolderVideos
 * limits the query to the bucket whose id equals the hash of the Video_Cutter directory, while
 * getAllVideos takes every row, and each result is sorted by display name. Rows that throw while
 * being read are skipped.
 */
package com.demo.playvideo.Extra;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import com.demo.playvideo.model.VideoItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class VideoLister {

    /**
     * Each comparator delegates to its own compareItems; this one orders by bucket name, ignoring
     * case, from A to Z.
     */
    public static Comparator<VideoItem> byBucketName = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem a, VideoItem b) {
            return compareItems(a, b);
        }

        public int compareItems(VideoItem a, VideoItem b) {
            return a.bucketName.compareToIgnoreCase(b.bucketName);
        }
    };

    /**
     * Longest first: compare(a=60000, b=120000) returns 60000, so the 120000 ms item sorts ahead.
     */
    public static Comparator<VideoItem> byDurationDesc = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem a, VideoItem b) {
            return compareItems(a, b);
        }

        public int compareItems(VideoItem a, VideoItem b) {
            return (b.duration - a.duration);
        }
    };



    public static Comparator<VideoItem> bySizeDesc = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem a, VideoItem b) {
            return compareItems(a, b);
        }

        public int compareItems(VideoItem a, VideoItem b) {
            // size holds the _size column as text, parsed as a long so that sizes above 2 GB
            // compare; a null size throws, and that exception propagates out of the sort.
            return Long.compare(Long.parseLong(b.size), Long.parseLong(a.size));
        }
    };

    /**
     * Ascending by display name, ignoring case; both list methods sort their results with it.
     */
    public static Comparator<VideoItem> byDisplayName = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem a, VideoItem b) {
            return compareItems(a, b);
        }

        public int compareItems(VideoItem a, VideoItem b) {
            return a.title.compareToIgnoreCase(b.title);
        }
    };

    /**
     * The reversed arguments give descending order, so video/webm sorts before video/mp4.
     */
    public static Comparator<VideoItem> byMimeTypeDesc = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem a, VideoItem b) {
            return compareItems(a, b);
        }

        public int compareItems(VideoItem a, VideoItem b) {
            return b.mimeType.compareToIgnoreCase(a.mimeType);
        }
    };

    /**
     * Newest first by dateTaken, using explicit comparisons rather than subtraction, so large
     * values cannot overflow the int result.
     */
    public static Comparator<VideoItem> byDateDesc = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem a, VideoItem b) {
            return compareItems(a, b);
        }

        public int compareItems(VideoItem a, VideoItem b) {
            return a.dateTaken > b.dateTaken ? -1 : a.dateTaken < b.dateTaken ? 1 : 0;

        }
    };

    /**
     * Larger pixel count first: 1920x1080 is 2073600 and 1280x720 is 921600, so the 1080p item
     * sorts ahead; each comparison is also logged.
     */
    public static Comparator<VideoItem> byResolutionDesc = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem a, VideoItem b) {
            return compareItems(a, b);
        }

        public int compareItems(VideoItem a, VideoItem b) {
            Log.e("sortingresolution", String.valueOf((b.width * b.height) - (a.width * a.height)));

            return ((b.width * b.height) - (a.width * a.height));

        }
    };
    /**
     * Cutter folder on primary external storage; its hash below is the value getFolderVideos
     * matches against bucket_id.
     */
    public static final String cutterDirectory = Environment.getExternalStorageDirectory().toString() + "/Video_Cutter";

    /**
     * Computed once at class load from the path above.
     */
    public static final String cutterDirHash = hashPath(cutterDirectory);

    AppConfig appConfig;

    /**
     * Holds the row being built; each row gets a new VideoItem, so list entries are distinct
     * objects.
     */
    VideoItem item;

    Context context;
    Gson gson = new Gson();
    /**
     * Set from AppConfig at the start of getAllVideos.
     */
    Boolean cacheEnabled = false;

    /**
     * Folders whose videos are kept, filled by loadFolderFilters from the saved JSON list.
     */
    ArrayList<String> includedFolders = new ArrayList<>();
    ArrayList<String> savedFolders = new ArrayList<>();


    /**
     * Gson type token for decoding the saved folder list as a List of String.
     */
    Type listType = new TypeToken<List<String>>() {
    }.getType();


    public VideoLister(Context context) {
        this.context = context;
    }

    public void loadFolderFilters() {
        // An empty saved value (a fresh install) includes the primary storage, in state "0", as
        // SelectVideoActivity seeds it.
        if (!Prefs.getSavedFolders(this.context).equals("")) {
            // The saved JSON replaces the whole list, while the empty-value branch appends to the
            // existing one.
            this.includedFolders = this.gson.fromJson(Prefs.getSavedFolders(this.context), this.listType);
        } else {
            this.includedFolders.add(Environment.getExternalStorageDirectory().toString());
            Prefs.setPathState(this.context, Environment.getExternalStorageDirectory().toString(), "0");
        }
    }

    /**
     * Lists only videos whose bucket_id equals cutterDirHash, filtered and sorted the same way as
     * getAllVideos.
     */
    public ArrayList<VideoItem> getFolderVideos() {
        String query = "bucket_id = ?";
        ArrayList<VideoItem> videoList = new ArrayList<>();
        // The selection binds cutterDirHash to its single placeholder, and the provider is given
        // no sort order because the list is sorted at the end.
        Cursor cursor = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_display_name", "bucket_id", "_id", "_size", "datetaken", "resolution", "height", "width", "title", "duration", "title", "mime_type", "_display_name"}, query, new String[]{cutterDirHash}, null);
        // Filters are loaded before any row is read, because the matching loop needs
        // includedFolders.
        loadFolderFilters();
        // A null cursor or one with no rows gives an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    int durationMs = cursor.getInt(cursor.getColumnIndex("duration"));
                    String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
                    String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                    String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    String videoId = cursor.getString(cursor.getColumnIndex("_id"));
                    String size = cursor.getString(cursor.getColumnIndex("_size"));
                    // Runs one blocking thumbnail lookup per row. A row without a thumbnail gets a
                    // null thumbnail.
                    String videoThumbnail = getVideoThumbnail(Long.parseLong(videoId));
                    int height = cursor.getInt(cursor.getColumnIndex("height"));
                    int width = cursor.getInt(cursor.getColumnIndex("width"));

                    this.item = new VideoItem();
                    Log.d("TAG", "getAllVideo: " + path);
                    this.item.path = path;
                    this.item.title = displayName;
                    this.item.duration = durationMs;
                    this.item.bucketId = bucketId;
                    this.item.thumbnail = videoThumbnail;
                    this.item.size = size;
                    this.item.mimeType = mimeType;
                    this.item.height = height;
                    this.item.width = width;
                    // The bucket name "0" is shown as "Internal Memory"; a null bucket name throws
                    // here and the catch skips the row.
                    if (bucketName.equalsIgnoreCase("0")) {
                        bucketName = "Internal Memory";
                    }
                    this.item.bucketName = bucketName;
                    // The date label is the file's modified time as month and day; a missing file
                    // reports a modified time of 0.
                    File file = new File(path);
                    String dateText = DateFormat.format("MMM dd", new Date(file.lastModified())).toString();
                    Log.e("File last modified : ", DateFormat.format("MMM dd", new Date(file.lastModified())).toString());
                    this.item.date = dateText;
                    this.item.type = 1;
                    // An item is added at most once, because the first matching included folder
                    // wins. The folder must be a whole part of the path, so "/a/b" doesn't match
                    // "/a/bc/x.mp4".
                    for (int i = 0; i < this.includedFolders.size(); i++) {
                        if (Prefs.getFolderState(this.context, this.includedFolders.get(i)).equalsIgnoreCase("0") && path.startsWith(this.includedFolders.get(i) + "/")) {
                            videoList.add(this.item);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());

            Log.d("TAG", "getAllVideo: " + videoList.size());
        }
        // Closed on every path, including when the cursor had no rows.
        if (cursor != null) {
            cursor.close();
        }
        // The final order is by display name, ignoring case.
        Collections.sort(videoList, byDisplayName);

        return videoList;
    }


    /**
     * Lower-cases the path and returns its String.hashCode as decimal text, which can start with a
     * minus sign.
     */
    public static String hashPath(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

    /**
     * Same row handling as getFolderVideos but over every external video; the provider sorts by
     * display name and the list is sorted again, ignoring case, at the end.
     */
    public ArrayList<VideoItem> getAllVideos() {
        appConfig = new AppConfig(context);
        // Read on each call, so a changed setting is seen the next time the list is built.
        cacheEnabled = appConfig.isCacheEnabled();

        ArrayList<VideoItem> videoList = new ArrayList<>();
        Cursor cursor = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_display_name", "bucket_id", "_id", "_size", "datetaken", "resolution", "height", "width", "title", "duration", "title", "mime_type", "_display_name"}, null, null, MediaStore.Video.Media.DISPLAY_NAME + " ASC");
        loadFolderFilters();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    int durationMs = cursor.getInt(cursor.getColumnIndex("duration"));
                    String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
                    String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                    String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    String videoId = cursor.getString(cursor.getColumnIndex("_id"));
                    String size = cursor.getString(cursor.getColumnIndex("_size"));
                    String videoThumbnail = getVideoThumbnail(Long.parseLong(videoId));
                    int height = cursor.getInt(cursor.getColumnIndex("height"));
                    int width = cursor.getInt(cursor.getColumnIndex("width"));

                    this.item = new VideoItem();
                    Log.d("TAG", "getAllVideo: " + path);
                    this.item.path = path;
                    this.item.title = displayName;
                    this.item.duration = durationMs;
                    this.item.bucketId = bucketId;
                    this.item.thumbnail = videoThumbnail;
                    this.item.size = size;
                    this.item.mimeType = mimeType;
                    this.item.height = height;
                    this.item.width = width;
                    if (bucketName.equalsIgnoreCase("0")) {
                        bucketName = "Internal Memory";
                    }
                    this.item.bucketName = bucketName;
                    File file = new File(path);
                    String dateText = DateFormat.format("MMM dd", new Date(file.lastModified())).toString();
                    Log.e("File last modified : ", DateFormat.format("MMM dd", new Date(file.lastModified())).toString());
                    this.item.date = dateText;
                    this.item.type = 1;
                    for (int i = 0; i < this.includedFolders.size(); i++) {
                        if (Prefs.getFolderState(this.context, this.includedFolders.get(i)).equalsIgnoreCase("0") && path.startsWith(this.includedFolders.get(i) + "/")) {
                            videoList.add(this.item);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());

            Log.d("TAG", "getAllVideo: " + videoList.size());
        }
        if (cursor != null) {
            cursor.close();
        }
        Collections.sort(videoList, byDisplayName);

        return videoList;
    }


    /**
     * Returns the _data path of the first thumbnail row for the video id, or null when there is
     * none.
     */
    public String getVideoThumbnail(long id) {

        String filePath;

        Cursor cursor = null;
        String[] thumbColumns = {"_data"};
        // Requests the micro thumbnail so that it exists before it is looked up
        MediaStore.Video.Thumbnails.getThumbnail(this.context.getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        try {
            // The id is a long, so concatenating it into the selection yields a plain numeric
            // test.
            cursor = this.context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, "video_id = " + id, null, null);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndex("_data"));
            } else {
                cursor.close();
                return null;
            }
        } finally {
            // The finally block closes the cursor both when a path is found and when reading
            // throws.
            cursor.close();
        }

        return filePath;
    }


}

/*
 * Serializable record for one video file, whose public fields callers fill in and the adapters
 * read directly. Two items are equal exactly when their paths are equal, so collections compare
 * videos by file path and ignore title, size and the other fields.
 */
package com.demo.playvideo.model;

import java.io.Serializable;

public class VideoItem implements Serializable {

    /**
     * getViewType returns this value, and every item starts with 1.
     */
    public int type = 1;

    public String path;
    public String title;
    public int duration;
    public String bucketName;
    public String videoId;
    public String bucketId;
    /**
     * Both are stored as text; VideoAdapter parses size with Long.parseLong as a byte count and
     * shows date as given.
     */
    public String date, size;
    public String thumbnail;
    public int height;
    public int width;
    public String folderPath;
    public String frameAtTime;
    /**
     * VideoAdapter removes "." plus this value from the title to hide the extension.
     */
    public String mimeType;
    public long dateTaken;
    public int dateAdded;

    public int bucketVideoCount;

    public int getViewType() {
        return type;
    }



    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof VideoItem &&
                path.equals(((VideoItem) obj).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "Video_Data{" +
                "path='" + path + '\'' + ", title='" + title + '\'' + ", duration=" + duration +
                ", bucket_name='" + bucketName + '\'' + ", bucket_id='" + bucketId + '\'' +
                ", No_of_Video=" + bucketVideoCount +
                ", video_thumnail='" + thumbnail + '\'' +
                ", video_id='" + videoId + '\'' + ", size='" + size + '\'' + ", date='" + date +
                '\'' + ", date1=" + dateTaken + ", height=" + height + ", width=" + width +
                ", mime_type='" + mimeType + '\'' +
                ", folderpath='" + folderPath + '\'' + ", frameatTime='" + frameAtTime + '\'' +
                '}';
    }
}

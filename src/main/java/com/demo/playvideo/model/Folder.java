/*
 * Serializable holder for one video folder: an id, a name, two path fields, a count, its videos, a
 * size string and a state flag. The getters pair up over the same fields: getBucketName with
 * getFolderName, and getBucketId with getFolderId.
 */
package com.demo.playvideo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Folder implements Serializable {
    public String folderId;

    public String folderName;
    public String folderPath;

    public int videoCount=0;

    /**
     * This field is separate from folderPath; getPath reads it, and getFolderPath reads the other
     * one.
     */
    public String path;

    public ArrayList<VideoItem> videos;

    public String bucketSize;

    /**
     * 1 for the folder last opened from the list, 0 otherwise.
     */
    public int state;

    public void setState(int state) {
        this.state = state;
    }

    public String getBucketName() {
        return folderName;
    }

    public String getBucketId() {
        return folderId;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public String getPath() {
        return path;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderId() {
        return folderId;
    }
}

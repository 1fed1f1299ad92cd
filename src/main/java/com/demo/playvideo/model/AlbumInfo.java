/*
 * Describes one folder of videos: its title, its path, a size string, a stored count and the list
 * of its VideoItem entries. Identity rests on the title alone, so equals and hashCode treat two
 * albums with the same title as one folder, whatever their paths.
 */
package com.demo.playvideo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumInfo implements Serializable {

    public String title;     //Folder Name
    public String path;     //Folder Path
    /**
     * FolderAdapter parses this value as a decimal byte count.
     */
    public String size;    //Memory size of folder

     /**
      * This count is set through setVideoCount and returned as text by getCount; nothing here ties
      * it to the size of videos.
      */
     public int videoCount=0;

    ArrayList<VideoItem> videos;


    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }

    @Override
    public String toString() {
        return "Video_Folder_Data{" +
                "title='" + title + '\'' +
                ", path='" + path + '\'' +
                ", size='" + size + '\'' +
                ", video_datas=" + videos +
                '}';
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * getName, getLabel and getTitle all read title, and setName writes it.
     */
    public String getName() {
        return title;
    }

    public void setName(String name) {
        this.title = name;
    }

    public String getLabel() {
        return title;
    }

    public String getCount() {
        return String.valueOf(videoCount);
    }

    /**
     * Writes the same field as setPath.
     */
    public void setParentPath(String parentPath) {
        this.path = parentPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof  AlbumInfo &&
                getTitle().equals(((AlbumInfo) obj).getTitle());
    }

    @Override
    public int hashCode() {
        return getTitle().hashCode();
    }
}

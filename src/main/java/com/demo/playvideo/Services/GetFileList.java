/*
 * For each start whose action extra is "video", runs the video scan on a new thread, groups the
 * results into folders and posts them to MainActivity's static handler. That handler must be set
 * before a scan ends, since the thread posts to it directly.
 */
package com.demo.playvideo.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.demo.playvideo.Extra.VideoLister;
import com.demo.playvideo.Ui.Activityes.MainActivity;
import com.demo.playvideo.model.Folder;
import com.demo.playvideo.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Scans the videos off the main thread and hands MainActivity the folders that hold them, as
 * message 21 whose obj is the ArrayList of Folder.
 */
public class GetFileList extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && "video".equals(intent.getStringExtra("action"))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Folder> folders = groupByFolder(new VideoLister(getApplicationContext()).getAllVideos());
                    MainActivity.messageHandler.obtainMessage(21, folders).sendToTarget();
                    // stopSelf with this start id stops the service only if no later start has
                    // come in, so a scan that overlaps this one is not cut off.
                    stopSelf(startId);
                }
            }).start();
        }
        // The system does not restart the service if it is killed; a lost scan waits for the next
        // explicit start.
        return START_NOT_STICKY;
    }

    /**
     * One Folder per bucket, in the order of the first video of each; sizes are summed as bytes.
     */
    static ArrayList<Folder> groupByFolder(ArrayList<VideoItem> videos) {
        // Keyed by bucket id in insertion order. Videos in buckets A, B, A with sizes "10", "5",
        // "20" give A, holding two videos with bucketSize "30", and then B with "5". A size that
        // is not a whole number throws NumberFormatException, which ends the thread before any
        // message is sent.
        LinkedHashMap<String, Folder> folders = new LinkedHashMap<>();
        for (VideoItem video : videos) {
            Folder folder = folders.get(video.bucketId);
            if (folder == null) {
                folder = new Folder();
                folder.folderId = video.bucketId;
                folder.folderName = video.bucketName;
                folder.folderPath = new File(video.path).getParent();
                folder.path = folder.folderPath;
                folder.videos = new ArrayList<>();
                folder.bucketSize = "0";
                folders.put(video.bucketId, folder);
            }
            folder.videos.add(video);
            folder.setVideoCount(folder.videos.size());
            folder.bucketSize = String.valueOf(Long.parseLong(folder.bucketSize) + Long.parseLong(video.size));
        }
        return new ArrayList<>(folders.values());
    }
}

/*
 * Lists one folder's videos and keeps the toolbar title in step with the adapter's selection:
 * updateSelectionUi shows the selection count or the folder name, back leaves selection mode
 * before it leaves the screen, and a return from the player redraws every row.
 */
package com.demo.playvideo.Ui.Activityes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.demo.playvideo.Ui.ToolbarActivity;
import com.demo.playvideo.Ui.adapter.VideoAdapter;
import com.demo.playvideo.model.VideoItem;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import java.util.ArrayList;

/**
 * The videos of one folder, as AlbumAdapter hands them over in "FilesList".
 */
public class VideoListActivity extends ToolbarActivity {
    VideoAdapter videoAdapter;
    String folderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        setupToolbar(R.string.app_name, true);
        Bundle extras = getIntent().getExtras();
        // The extras must hold "FilesList" and "group_pos"; if either is missing, a null is read
        // here or below and onCreate fails.
        ArrayList<VideoItem> videos = (ArrayList<VideoItem>) extras.getSerializable("FilesList");
        // The title comes from the first video, so the list must not be empty.
        folderName = videos.get(0).bucketName;
        titleView.setText(folderName);
        RecyclerView videoList = (RecyclerView) findViewById(R.id.video_recyclerview);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        // group_pos arrives as a string and is parsed here; a value that is not a number throws
        // NumberFormatException.
        videoAdapter = new VideoAdapter(this, this, videos, Integer.parseInt(extras.getString("group_pos")));
        videoList.setAdapter(videoAdapter);
    }

    /**
     * The title shows "N selected" while videos are selected, and the folder's name otherwise.
     */
    public void updateSelectionUi(Context context) {
        // The count is read from the adapter on each call, so the title stays current only if this
        // runs after every change; the folder name is the one taken in onCreate.
        if (videoAdapter.getSelectedCount() > 0) {
            titleView.setText(videoAdapter.getSelectedCount() + " selected");
        } else {
            titleView.setText(folderName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the player: the row of the video last played takes the accent colour.
        if (requestCode == 200) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back only leaves selection mode; a second back, with nothing selected, closes
        // the screen.
        if (videoAdapter.isSelectionMode()) {
            videoAdapter.clearSelection();
        } else {
            super.onBackPressed();
        }
    }
}

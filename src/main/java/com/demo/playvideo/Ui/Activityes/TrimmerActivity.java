/*
 * Lets the user trim a video given by path and then plays the result. onCreate reads the path from
 * the "EXTRA_VIDEO_PATH" extra, measures the video's length in seconds, and hands the path, that
 * limit and this activity as listener to the K4LVideoTrimmer view. The trimmer then calls
 * onTrimStarted, followed by getResult or onError, or calls cancelAction when the user backs out.
 * getResult registers the output in the media store, finds its index in the list that VideoLister
 * returns, and opens VideoPlayActivity at that position.
 */
package com.demo.playvideo.Ui.Activityes;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.demo.playvideo.Extra.VideoLister;
import com.demo.playvideo.model.VideoItem;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

    /**
     * Shown by onTrimStarted and cancelled by getResult, onError and cancelAction; it is not
     * cancelable, so the user cannot dismiss it while trimming runs.
     */
    private ProgressDialog progressDialog;
    private K4LVideoTrimmer videoTrimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        Intent extraIntent = getIntent();
        String path = "";
        // Without an intent the path stays ""; if the intent lacks the extra, getStringExtra
        // returns null.
        if (extraIntent != null) {
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));
        videoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        // The metadata is read and the trimmer configured only when the layout contains the
        // trimmer view.
        if (videoTrimmer != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                retriever.release();
            } catch (IOException e) {
            }
            // The duration metadata is in milliseconds, and integer division turns it into whole
            // seconds, e.g. "125400" becomes 125, which becomes the trimmer's maximum length.
            long duration = Long.parseLong(time) / 1000;
            long hours = duration / 3600;
            long minutes = (duration - hours * 3600) / 60;
            long seconds = duration - (hours * 3600 + minutes * 60);
            Log.e("TAG", "onCreate: " + duration);
            videoTrimmer.setMaxDuration((int) duration);
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setOnK4LVideoListener(this);
            videoTrimmer.setVideoURI(Uri.parse(path));
            videoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    public void onTrimStarted() {
        progressDialog.show();
    }

    @Override
    public void getResult(final Uri contentUri) {
        progressDialog.cancel();
        // The file is built from the URI's string form, and that path is used both for the media
        // store row and for the match against the video list below.
        final File outputFile = new File(contentUri.toString());


        // runOnUiThread runs the block at once when already on the main thread and otherwise posts
        // it there; the block starts an activity and shows a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = getContentResolver();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                retriever.setDataSource(getApplicationContext(), Uri.fromFile(outputFile));

                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String wt = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String ht = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                try {
                    retriever.release();
                } catch (IOException e) {
                }

                // DURATION is stored in milliseconds, while width and height go in as the strings
                // the retriever returned.
                long timeInmillisec = Long.parseLong(time);

                // Register the trimmed file in the media store so it shows up in the video list
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.Video.Media.TITLE, outputFile.getName());
                cv.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                cv.put(MediaStore.Video.Media.DATA, outputFile.getPath());
                cv.put(MediaStore.Video.VideoColumns.DURATION, timeInmillisec);
                cv.put(MediaStore.Video.VideoColumns.WIDTH, wt);
                cv.put(MediaStore.Video.VideoColumns.HEIGHT, ht);
                Uri newUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
                // Asks the media scanner to process the newly inserted entry.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));


                VideoLister lister = new VideoLister(getApplicationContext());
                ArrayList<VideoItem> videoItems = lister.getFolderVideos();
                // pos stays 0 if no listed path matches the output file, so the player then opens
                // at the first video; the match ignores case.
                int pos = 0;
                for (int i = 0; i < videoItems.size(); i++) {
                    if (videoItems.get(i).path.equalsIgnoreCase(outputFile.getPath())) {
                        pos = i;
                        break;
                    }
                    Log.e("TAG", "getResult--- " + i + " >>> " + videoItems.get(i).path);
                }
                Intent intent = new Intent(getApplicationContext(), VideoPlayActivity.class);
                intent.putExtra("position", pos);
                // The player gets the whole list together with the index into it and the type
                // "file".
                intent.putExtra("data", videoItems);
                intent.putExtra("type", "file");
                startActivity(intent);
                finish();
                Toast.makeText(TrimmerActivity.this, getString(R.string.video_saved_at, contentUri.getPath()), Toast.LENGTH_SHORT).show();
            }
        });
        finish();
    }

    @Override
    public void cancelAction() {
        progressDialog.cancel();
        videoTrimmer.destroy();
        finish();
    }

    @Override
    public void onVideoPrepared() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onError(final String message) {
        progressDialog.cancel();
        // The toast goes through runOnUiThread, so it is shown on the main thread whichever thread
        // reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Plays one video file from local storage on a surface, with a seek bar, skip buttons and
 * tap-to-show controls. onCreate wires the views and creates the MediaPlayer in findViews;
 * preparation waits until the surface exists, and onPrepared starts playback and a background
 * thread that copies the position into both seek bars each second. playState moves from -1
 * (created) to 0 (preparing) to 2 (prepared and started), and the static toggle and icon helpers
 * read it along with the static view fields they share. User drags on the main seek bar and the
 * skip buttons seek the player directly, and onDestroy stops the scheduler and releases the
 * player.
 */
package com.demo.playvideo.Extra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.demo.playvideo.utils.TimeFormatter;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity itself implements every listener interface and Runnable, so the one instance
 * receives all player, surface and click events and is also the body of the progress thread
 * started in onPrepared.
 */
public class PlayerActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener,
        Runnable {

    /**
     * Static so that the static helpers below, such as toggleControls and hideControls, can reach
     * the current screen and views without an instance; each findViews call overwrites them with
     * the newest activity's objects.
     */
    public static Activity activity;
    static boolean isLocked = false;
    public static LinearLayout bottomControl;
    public static LinearLayout titleContainer;
    public static MediaPlayer mediaPlayer;
    public static RelativeLayout.LayoutParams surfaceLayout;
    public static ResizeSurfaceView surfaceView;
    private static ImageView.ScaleType scaleType = null;
    private static boolean isSeeking = false;
    /**
     * -1 after the player is created, 0 while prepare() runs in surfaceCreated, 2 once onPrepared
     * has started playback; only the value 2 is tested, by surfaceCreated and updatePlayIcon.
     */
    public static int playState = -1;
    public static ImageView volumeIcon, playButton, brightnessIcon;
    public static SeekBar volumeSeek, brightnessSeek;
    public static RelativeLayout forwardLayout;
    public static boolean isReady = false;
    public static Handler uiHandler = new Handler();
    /**
     * Replaced on each tap of the parent view by createHideTask, then posted by toggleControls to
     * hide the controls.
     */
    public static Runnable hideControlsTask;
    SeekBar progressSeek, secondarySeek;
    TextView totalTime, currentTime, secondaryTotalTime, secondaryCurrentTime, titleText;
    SurfaceHolder surfaceHolder;
    /**
     * False at start, so the first tap on the fullscreen button requests landscape.
     */
    boolean isFullscreen;
    ImageView backButton, fullscreenButton, thumbView;
    int videoWidth, videoHeight;
    Handler handler;
    ScheduledExecutorService scheduler;
    RelativeLayout parentLayout;
    /**
     * Skip distances in milliseconds for the forward and backward buttons, the same unit
     * MediaPlayer positions use.
     */
    private int forwardStep = 5000, backwardStep = 5000;
    Display display;

    ImageButton btnPrevious, backwardButton, forwardButton, btnNext;

    ImageView ratioIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        // Status bar colouring needs the Lollipop window API, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }

        // Order matters: findViews creates the views, the scheduler and the player that
        // initControls and initSeekListener then use, so running those first would hit null
        // fields.
        initWindow();
        findViews();
        initControls();
        initSeekListener();

    }


    public void initWindow() {
    }

    /**
     * Binds every view, registers for surface callbacks, and creates the player with its data
     * source and listeners; the player is only prepared later, in surfaceCreated.
     */
    @SuppressLint("WrongViewCast")
    public void findViews() {
        activity = this;

        surfaceView = (ResizeSurfaceView) findViewById(R.id.SurfaceView);
        surfaceHolder = surfaceView.getHolder();
        // Surface callbacks arrive after onCreate has returned, by which time mediaPlayer below is
        // already set for surfaceCreated to use.
        surfaceHolder.addCallback(this);

        forwardLayout = (RelativeLayout) findViewById(R.id.forward);
        // The forward overlay starts hidden.
        forwardLayout.setVisibility(View.GONE);

        surfaceLayout = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // surfaceLayout ends up as the surface view's own layout params instance, so edits to it
        // affect that view once it is laid out again.
        surfaceLayout = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();


        playButton = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressSeek = (SeekBar) findViewById(R.id.progress);
        secondarySeek = (SeekBar) findViewById(R.id.progress1);

        currentTime = (TextView) findViewById(R.id.current);
        totalTime = (TextView) findViewById(R.id.total);

        secondaryCurrentTime = (TextView) findViewById(R.id.current1);
        secondaryTotalTime = (TextView) findViewById(R.id.total1);
        bottomControl = (LinearLayout) findViewById(R.id.bottom_control);
        titleText = (TextView) findViewById(me.zhanghai.android.materialprogressbar.R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        thumbView = (ImageView) findViewById(R.id.thumb);
        parentLayout = (RelativeLayout) findViewById(R.id.parentview);
        titleContainer = (LinearLayout) findViewById(R.id.title_container);

        btnPrevious = (ImageButton) findViewById(R.id.btn_pre);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        forwardButton = (ImageButton) findViewById(R.id.btn_forward);
        backwardButton = (ImageButton) findViewById(R.id.btn_backword);
        brightnessIcon = (ImageView) findViewById(R.id.brightness);
        brightnessSeek = (SeekBar) findViewById(R.id.broght_seek);
        volumeIcon = (ImageView) findViewById(R.id.volume);
        volumeSeek = (SeekBar) findViewById(R.id.volume_seek);
        ratioIcon = (ImageView) findViewById(R.id.ratio);

        // One thread is enough for the single 200 ms tick scheduled in initControls.
        scheduler = Executors.newScheduledThreadPool(1);


        mediaPlayer = new MediaPlayer();
        // Reset here because playState is static and may still hold 2 from an earlier activity.
        playState = -1;
        try {
            mediaPlayer.setDataSource("/storage/emulated/0/Movies/abcdefd/MyVideo1454472652.mp4");
            Log.d("TAG", "init1233: " + Environment.getExternalStorageDirectory().getPath() + "/screencast/2016-03-22-10-54-37.mp4");
        } catch (Exception e) {
            Log.v("CUSTOM_VIDEO_PLAYER", "" + e.getMessage());
            finish();
        }

        // All six listeners point at this activity, so onPrepared, onError and the other callbacks
        // below receive the player's events.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        display = getWindowManager().getDefaultDisplay();


    }

    public void initControls() {

        // The volume bar's range equals the music stream's maximum index, so each bar step is one
        // volume step.
        volumeSeek.setMax(((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        secondarySeek.setProgress(0);
        progressSeek.setProgress(0);
        // Posts a message to handler every 200 ms, starting 200 ms from now; with a fixed delay,
        // each run waits 200 ms after the previous one ends.
        scheduler.scheduleWithFixedDelay(new Runnable() {
                                             @Override
                                             public void run() {
                                                 handler.sendMessage(handler.obtainMessage());
                                             }
                                         }
                , 200, 200, TimeUnit.MILLISECONDS);
        backButton.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);

        fullscreenButton.setOnClickListener(this);
        // Taps on the parent layout show or hide the controls through onClick.
        parentLayout.setOnClickListener(this);

    }


    //////////////////////==========/// VIDEO PROGRESS ==========////////////////////////////////


    public void initSeekListener() {

        // The bar's range is the duration in milliseconds, set in onPrepared, so progress is a
        // position that can go straight to seekTo.
        progressSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
try {


    if (mediaPlayer != null) {

        // Only user drags seek; the once-a-second setProgress calls from run() also fire this
        // method, with fromUser false, and must not seek back.
        if (fromUser) {
            Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
            int total = mediaPlayer.getDuration();
            int current = mediaPlayer.getCurrentPosition();
            Log.e("musictimeghsufeghh", String.valueOf(total + "  " + current));


            mediaPlayer.seekTo(progress);

            // Updates the time label straight away instead of waiting for playback to move.
            currentTime.setText(TimeFormatter.format(progress));
        }
    } else if (mediaPlayer != null) {
    }
}catch (Exception e){
    // Any exception from the player during a drag is logged and dropped, so the drag does not
    // crash the screen.
    Log.e("seek bar", ""+e);
}


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


    }
    });



    }



    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        // The player gets the surface before prepare so decoded frames have somewhere to render.
        // prepare() blocks until the source is ready, and any failure closes the activity. A
        // surface made again on coming back finds the player prepared, and only takes it.
        mediaPlayer.setDisplay(surfaceHolder);
        if (playState == 2) {
            return;
        }
        // Marks preparation as in progress before the blocking call, so the state reads 0 until
        // onPrepared sets 2.
        playState = 0;
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Static helpers return the surface view's current size; like any view, it reports 0 until it
     * has been laid out.
     */
    public static int getSurfaceWidth() {
       return surfaceView.getWidth();
    }

    public static int getSurfaceHeight() {
        return surfaceView.getHeight();
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }


    @Override
    public void onCompletion(MediaPlayer mp) {


    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only the server-died and unknown error codes are logged; other codes pass through
        // without a log line.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                Log.v("CUSTOM_VIDEO_PLAYER", "Media Error, Server Died " + extra);
                break;
            }
            case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
                Log.v("CUSTOM_VIDEO_PLAYER", "Media Error, Error Unknown " + extra);
                break;
            }
        }
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call
        // onCompletion.
        return false;
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Info events are ignored and reported as not handled.
        return false;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        videoWidth = mp.getVideoWidth();

        videoHeight = mp.getVideoHeight();
        playState = 2;

        // Both bars take the duration in milliseconds as their maximum, so positions map one to
        // one onto progress; a 90 s clip gives a max of 90000.
        progressSeek.setMax(mp.getDuration());
        secondarySeek.setMax(mp.getDuration());
        mp.start();
        // Starts run() on a new thread that moves the bars while the video plays.
        new Thread(PlayerActivity.this).start();
        // The play button is hidden once playback starts.
        playButton.setVisibility(View.GONE);
    }


    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The back button behaves like the system back key.
        if (id == R.id.back) {
            Log.e("next", "next");
            onBackPressed();

        } else if (id == R.id.start) {

        } else if (id == R.id.btnNext) {

            Log.e("next", "next");

        } else if (id == R.id.btn_pre) {

            Log.e("next", "next");
        } else if (id == R.id.btn_forward) {
            if (mediaPlayer != null) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                // Clamps to the end: at 58000 ms of a 60000 ms clip, 58000 + 5000 is past the end,
                // so it seeks to 60000.
                if (currentPosition + forwardStep <= mediaPlayer.getDuration()) {
                    mediaPlayer.seekTo(currentPosition + forwardStep);
                } else {
                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                }
            }
        } else if (id == R.id.btn_backword) {
            if (mediaPlayer != null) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                // Clamps to the start: at 3000 ms, 3000 - 5000 is negative, so it seeks to 0.
                if (currentPosition - backwardStep >= 0) {
                    mediaPlayer.seekTo(currentPosition - backwardStep);
                } else {
                    mediaPlayer.seekTo(0);
                }
            }
        } else if (id == R.id.fullscreen) {

            // Only the requested orientation changes; the flag flips after each request, so taps
            // alternate between landscape and portrait.
            if (isFullscreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            isFullscreen = !isFullscreen;
        } else if (id == R.id.parentview) {
            // A fresh hide task is made before toggling, so toggleControls has a non-null runnable
            // to remove and post even on the first tap.
            createHideTask();
            toggleControls();
        }
    }

    /**
     * Builds a runnable that calls hideControls and stores it in the shared static field.
     */
    public static void createHideTask() {
        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        };
    }

    /**
     * Hides the bottom bar, the title and the play button together, the same three views
     * toggleControls shows.
     */
    public static void hideControls() {
        bottomControl.setVisibility(View.GONE);
        titleContainer.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the sound and the ticks with the screen; run() ends once the player is gone.
        scheduler.shutdownNow();
        // Nulling the field after release lets the null checks in the seek listener and the skip
        // buttons pass over the player afterwards.
        mediaPlayer.release();
        mediaPlayer = null;
    }


    /**
     * Uses the bottom bar's visibility as the shown or hidden state for all three views.
     */
    public static void toggleControls() {
        if (bottomControl.getVisibility() == View.VISIBLE) {
            // The play icon is refreshed in both branches, so it matches playState whenever the
            // controls change.
            updatePlayIcon();
            bottomControl.setVisibility(View.GONE);
            titleContainer.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        } else {
            updatePlayIcon();
            playButton.setVisibility(View.VISIBLE);
            bottomControl.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
            // Removing first drops any pending post of the current task, so the controls hide 2000
            // ms after this show.
            uiHandler.removeCallbacks(hideControlsTask);
            uiHandler.postDelayed(hideControlsTask, 2000);
        }
    }


    /**
     * Shows the pause icon while playState is 2 and the play icon in every other state.
     */
    public static void updatePlayIcon() {
        if (playState == 2)
            playButton.setImageResource(R.drawable.click_video_pause_selector);
        else
            playButton.setImageResource(R.drawable.click_video_play_selector);
    }

    @Override
    public void run() {

        // Reads the position and duration once, then repeatedly sleeps a second, refreshes the
        // position and pushes it into both bars.
        if (mediaPlayer != null) {


            int currentPosition = mediaPlayer.getCurrentPosition();
            int total = mediaPlayer.getDuration();

            // Ends when the position reaches the duration, when mediaPlayer becomes null, or on
            // any exception below.
            while (mediaPlayer != null && currentPosition < total) {
                try {
                    Thread.sleep(1000);
                    currentPosition = mediaPlayer.getCurrentPosition();
                    progressSeek.setProgress(currentPosition);
                    secondarySeek.setProgress(currentPosition);

                } catch (InterruptedException e) {
                    // An interrupt ends tracking without further updates.
                    return;
                } catch (Exception e) {
                    // Any other exception from the player also ends the thread.
                    return;
                }

            }
        }


    }

}

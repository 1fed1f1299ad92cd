/*
 * Plays a list of local videos, or one stream address, in a MediaPlayer drawn on a resizable
 * SurfaceView. It adds overlay bars, swipe gestures for brightness, volume and seeking, and pinch
 * zoom. onCreate builds the list from intent extras or from a JSON copy kept in Prefs, sorts it by
 * a stored choice, binds the views and creates the player. surfaceCreated then loads the entry at
 * currentIndex, and onPrepared starts it. Next, previous, completion and the error dialogs move
 * currentIndex and reload the same player, while onPause and onBackPressed store the index, path
 * and watch position. Views, the player and the lock flag sit in static fields so the static
 * helpers can reach them, which makes them usable only after initViews has run.
 */
package com.demo.playvideo.Ui.Activityes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.demo.playvideo.Extra.AppState;
import com.demo.playvideo.Extra.Prefs;
import com.demo.playvideo.Extra.ResizeSurfaceView;
import com.demo.playvideo.model.VideoItem;
import com.demo.playvideo.utils.TimeFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as every MediaPlayer listener and as the surface callback, so player events and
 * surface creation all come back into this one object, which also owns the list, the index and the
 * gesture state.
 */
public class VideoPlayActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, Runnable {
    /**
     * Static so that static methods such as toggleControls and updatePlayPauseIcon can use them.
     * Each field holds the views of the instance that last ran initViews, and stays null until
     * then.
     */
    public static ResizeSurfaceView surfaceView;
    public static ImageView volumeIcon;
    public static ImageView brightnessIcon;
    /**
     * Set in initViews. The static helpers load their animations with it as context, and the
     * brightness helpers take its window.
     */
    public static Activity activity;
    public static TextView forwardText;
    public static RelativeLayout forwardLayout;
    public static ImageView playButton;
    public static ImageView lockButton;
    public static ImageView unlockButton;
    public static LinearLayout bottomControl;
    public static RelativeLayout titleContainer;
    /**
     * Holds the surface view's own layout params after startPlayback. The scale button and pinch
     * zoom write width and height into it, and the scale cases swallow any exception thrown while
     * it is used.
     */
    public static FrameLayout.LayoutParams surfaceLayoutParams;
    /**
     * Built by createHideRunnable. When it runs it calls toggleControls, which hides the bars if
     * either is shown and shows them otherwise, so a post that fires while a swipe has hidden the
     * bars brings them back.
     */
    public static Runnable hideControlsRunnable;
    public static MediaPlayer mediaPlayer;
    public static RelativeLayout lockOverlay;
    public static SeekBar brightnessSeek;
    public static SeekBar volumeSeek;
    public static SeekBar progressSeek;
    public static SeekBar secondarySeek;
    /**
     * Static, so it outlives one activity instance within the process. initViews passes it to
     * applyLock, so a new player opens locked if the last one was locked.
     */
    public static boolean locked = false;
    /**
     * Every delayed hide goes through this handler. Callers remove the runnable before posting it
     * again, so at most one hide is pending at a time.
     */
    public static Handler uiHandler = new Handler();
    /**
     * Folder name order, A to Z without regard to case; used when the stored sort choice is 6.
     */
    public static Comparator<VideoItem> byBucketName = new Comparator<VideoItem>() {
        public int compare(VideoItem videoItem, VideoItem videoItem2) {
            return compareItems(videoItem, videoItem2);
        }

        public int compareItems(VideoItem videoItem, VideoItem videoItem2) {
            return videoItem.bucketName.compareToIgnoreCase(videoItem2.bucketName);
        }
    };
    /**
     * Longest first. Example: durations 30000 and 90000 give compare = 90000 - 30000 = 60000,
     * which is positive, so the 90000 item sorts first. Used for sort choice 1.
     */
    public static Comparator<VideoItem> byDurationDesc = new Comparator<VideoItem>() {
        public int compare(VideoItem videoItem, VideoItem videoItem2) {
            return compareItems(videoItem, videoItem2);
        }

        public int compareItems(VideoItem videoItem, VideoItem videoItem2) {
            return videoItem2.duration - videoItem.duration;
        }
    };
    /**
     * Used for sort choice 2. It orders by the size field, largest first, the same way as
     * bySizeDesc.
     */
    public static Comparator<VideoItem> byNumberDesc = new Comparator<VideoItem>() {
        public int compare(VideoItem videoItem, VideoItem videoItem2) {
            return compareItems(videoItem, videoItem2);
        }

        public int compareItems(VideoItem videoItem, VideoItem videoItem2) {
            // Larger sizes come first. The size field must hold a decimal integer, because
            // parseLong throws otherwise and Collections.sort stops with that exception.
            return Long.compare(Long.parseLong(videoItem2.size), Long.parseLong(videoItem.size));
        }
    };
    /**
     * Title order, A to Z ignoring case; this is sort choice 0.
     */
    public static Comparator<VideoItem> byTitle = new Comparator<VideoItem>() {
        public int compare(VideoItem videoItem, VideoItem videoItem2) {
            return compareItems(videoItem, videoItem2);
        }

        public int compareItems(VideoItem videoItem, VideoItem videoItem2) {
            return videoItem.title.compareToIgnoreCase(videoItem2.title);
        }
    };
    /**
     * The arguments are swapped in the comparison, so paths sort Z to A ignoring case; sort choice
     * 5.
     */
    public static Comparator<VideoItem> byPathDesc = new Comparator<VideoItem>() {
        public int compare(VideoItem videoItem, VideoItem videoItem2) {
            return compareItems(videoItem, videoItem2);
        }

        public int compareItems(VideoItem videoItem, VideoItem videoItem2) {
            return videoItem2.path.compareToIgnoreCase(videoItem.path);
        }
    };
    /**
     * Largest size first, with size parsed as a decimal long; sort choice 3.
     */
    public static Comparator<VideoItem> bySizeDesc = new Comparator<VideoItem>() {
        public int compare(VideoItem videoItem, VideoItem videoItem2) {
            return compareItems(videoItem, videoItem2);
        }

        public int compareItems(VideoItem videoItem, VideoItem videoItem2) {
            return Long.compare(Long.parseLong(videoItem2.size), Long.parseLong(videoItem.size));
        }
    };
    /**
     * Orders by pixel count, most first. Example: 1280x720 against 1920x1080 gives 2073600 -
     * 921600 = 1152000, which is positive, so the 1080p item sorts ahead. Sort choice 4.
     */
    public static Comparator<VideoItem> byResolutionDesc = new Comparator<VideoItem>() {
        public int compare(VideoItem videoItem, VideoItem videoItem2) {
            return compareItems(videoItem, videoItem2);
        }

        public int compareItems(VideoItem videoItem, VideoItem videoItem2) {
            Log.e("sortingresolution", String.valueOf(videoItem2.width * videoItem2.height - videoItem.width * videoItem.height));
            return videoItem2.width * videoItem2.height - videoItem.width * videoItem.height;
        }
    };
    /**
     * Delay in milliseconds before the pending hide runs after a control is used. toggleControls
     * uses its own literal 3000 when it shows the bars.
     */
    public int hideDelayMs = 3000;
    String tag = "video_view_activity";
    /**
     * Gesture mode flags. The first mode a swipe enters clears the other two, so one swipe drives
     * only one of brightness, volume or seek until ACTION_UP sets them all true again; pinch zoom
     * clears all three. singlePlay, when true, makes next, previous and completion close the
     * activity instead of moving in the list.
     */
    boolean brightnessEnabled = true, seekEnabled = true, controlsAllowed = true, singlePlay = false;
    /**
     * Display size in pixels, read once in initViews. The width splits the screen into the
     * brightness half and the volume half, and the height scales swipe length into volume steps.
     */
    float screenWidth, screenHeight;
    /**
     * The part of a volume step that the swipe has moved past the last whole step, upward
     * positive, so that many short moves add up.
     */
    float volumeRemainder;
    boolean volumeEnabled = true;
    /**
     * Starts at 0.0. onScale multiplies it and then overwrites it with the clamp described there.
     */
    double zoomScale;
    /**
     * Kept so showWriteSettingsDialog can tell whether its dialog is still on screen.
     */
    android.support.v7.app.AlertDialog writeSettingsDialog;
    /**
     * Which of the four scale button modes runs on the next tap, 0 to 3. A mode advances it only
     * when its own block finishes without an exception.
     */
    int zoomMode = 0;
    /**
     * Brightness change per move event, on the 0 to 255 system brightness scale.
     */
    final int brightnessStep = 10;
    SurfaceHolder surfaceHolder;
    int videoWidth;
    int videoHeight;
    /**
     * Copied from the "type" extra. It picks the list source in loadVideoList, and "URL" also
     * makes surfaceCreated use playUrl and onPrepared hide the loading bar.
     */
    String sourceType = null;
    ArrayList<VideoItem> videoList;
    /**
     * Index into videoList of the entry playing. It starts at the "position" extra and is applied
     * after sorting. Next and completion may leave it at size, one past the end, which onPause
     * handles by saving the entry before it.
     */
    int currentIndex = 0;
    /**
     * Collects the "file" entries. For the file types, videoList points to this same list object.
     */
    ArrayList<VideoItem> fileList = new ArrayList<>();
    /**
     * Stays "0" unless the intent's "group" extra replaces it; onPause stores it as
     * LAST_GROUP_POSITON.
     */
    String groupName = "0";
    String selectedList;
    ProgressBar loadingBar;
    Gson gson = new Gson();
    /**
     * Gson needs the full generic type to rebuild List<VideoItem> from JSON, because erasure
     * leaves no element type on a plain class literal.
     */
    Type listType = new TypeToken<List<VideoItem>>() {
    }.getType();
    /**
     * One worker thread that only posts ticks to timerHandler; onDestroy shuts it down.
     */
    ScheduledExecutorService progressScheduler;
    GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;
    ImageView backButton, fullscreenIcon, nextButton, forwardButton, rewindButton;
    FrameLayout mainLayout;
    FrameLayout parentView;
    ImageView ratioButton;
    LinearLayout playLayout, previousLayout, nextLayout, fullscreenLayout, scaleLayout;
    TextView currentTime, totalTime, titleText, zoomText, secondaryCurrentTime, secondaryTotalTime;
    ImageView previousButton;
    boolean fullscreen = false, orientationLocked = false;
    private OrientationEventListener orientationListener;
    private int lastOrientation = -1;
    private boolean tapPending = true;
    private float touchStartX;
    private float touchStartY;
    private int touchStartXInt;
    private int touchStartYInt;
    /**
     * Movement in pixels an axis must exceed to count in a swipe. Nothing in this class assigns
     * it, so it keeps int's default 0.
     */
    private int touchSlop;
    private AudioManager audioManager;
    /**
     * Made while the activity is constructed, which Android does on the main thread, so
     * handleMessage runs there and can touch views. The scheduler thread only sends it empty
     * messages.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            updateProgress();
        }
    };
    private int forwardStepMs = 5000;
    private int backwardStepMs = 5000;

    @SuppressLint({"SourceLockedOrientationActivity", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_play);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // NOSENSOR fixes the orientation until something asks again: the full screen button,
        // onVideoSizeChanged, or the orientation listener set up in onResume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        Log.e("TAG", "onCreate: " + getIntent().getBooleanExtra("loadad", false));
        singlePlay = false;
        // The order matters. loadVideoList ends by sorting and calling initViews, which finds
        // every view. setupListeners dereferences those views, so it must run after.
        loadVideoList();
        setupListeners();
        // nextInt(3) yields 0, 1 or 2, so AdHelper.showAd runs on about one start in three.
        int random = new Random().nextInt(3);
        if (random == 2) {
            AdHelper.showAd(this);
            System.out.print("tnp===>" + random);

        }
    }

    /**
     * Locked shows the unlock overlay and slides both bars away; unlocked shows the bars. Either
     * way, any pending hide is cancelled and not posted again, so the bars stay until the next
     * interaction.
     */
    private void applyLock(boolean locked) {
        if (locked) {
            unlockButton.setVisibility(View.VISIBLE);
            lockOverlay.setVisibility(View.VISIBLE);

            updatePlayPauseIcon();
            bottomControl.startAnimation(AnimationUtils.loadAnimation(VideoPlayActivity.activity, R.anim.bottom_down));
            bottomControl.setVisibility(View.GONE);
            // Slides the title bar up by its own height over 500 ms, from 0 to -120 px for a 120
            // px bar. setFillAfter keeps the end position once the animation stops.
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-titleContainer.getHeight()));
            animation.setDuration(500);
            animation.setFillAfter(true);
            titleContainer.startAnimation(animation);
            titleContainer.setVisibility(View.GONE);

            uiHandler.removeCallbacks(hideControlsRunnable);
        } else {
            lockOverlay.setVisibility(View.GONE);
            unlockButton.setVisibility(View.GONE);

            updatePlayPauseIcon();
            playButton.setVisibility(View.VISIBLE);
            bottomControl.startAnimation(AnimationUtils.loadAnimation(VideoPlayActivity.activity, R.anim.bottom_up));
            bottomControl.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, (float) (-titleContainer.getHeight()), 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            titleContainer.startAnimation(animation);
            titleContainer.setVisibility(View.VISIBLE);

            uiHandler.removeCallbacks(hideControlsRunnable);
        }
    }

    /**
     * Attaches every click, seek and touch listener. It must follow initViews, because each
     * listener is set on a view found there. The listeners read the static fields when they fire,
     * so they see whatever the newest instance stored.
     */
    public void setupListeners() {
        /* Lock the player */
        lockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The lock and unlock buttons do the same thing: each flips the shared flag and
                // applies the new state through applyLock.
                if (locked) {
                    locked = false;
                } else {
                    locked = true;
                }
                applyLock(locked);
            }
        });

        /* Unlock the player */
        unlockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (locked) {
                    locked = false;
                } else {
                    locked = true;
                }
                applyLock(locked);

            }
        });


        // Progress is in milliseconds, since each load sets the max to the player's duration.
        progressSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (mediaPlayer != null) {
                        // updateProgress also calls setProgress every second, but fromUser is
                        // false then. Only a drag by the user seeks, and each drag step also
                        // restarts the hide timer.
                        if (fromUser) {
                            uiHandler.removeCallbacks(hideControlsRunnable);
                            uiHandler.postDelayed(hideControlsRunnable, hideDelayMs);
                            Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
                            int total = mediaPlayer.getDuration();
                            int position = mediaPlayer.getCurrentPosition();
                            Log.e("musictimeghsufeghh", String.valueOf(total + "  " + position));
                            mediaPlayer.seekTo(progress);

                            // position was read before seekTo, so the label shows where playback
                            // was rather than the new target. updateProgress replaces it on its
                            // next tick while playing.
                            currentTime.setText(TimeFormatter.format(position));

                        }
                    } else if (mediaPlayer != null) {
                    }
                } catch (Exception e) {
                    Log.e("seek bar", e + "");
                }
            }

            // Touching the bar pushes the hide back to hideDelayMs from now, so the bars stay up
            // while the user drags.
            public void onStartTrackingTouch(SeekBar seekBar) {

                uiHandler.removeCallbacks(hideControlsRunnable);
                uiHandler.postDelayed(hideControlsRunnable, hideDelayMs);


            }

            public void onStopTrackingTouch(SeekBar seekBar) {

                uiHandler.removeCallbacks(hideControlsRunnable);
                uiHandler.postDelayed(hideControlsRunnable, hideDelayMs);

            }
        });


        /* Toggle full screen */
        fullscreenLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SourceLockedOrientationActivity")
            public void onClick(View v) {
                // nextInt(4) == 1 holds for one value in four, so AdHelper.showAd runs on about
                // one tap in four. The next, previous, play and scale buttons use the same test.
                int nextInt = new Random().nextInt(4);
                if (nextInt == 1) {
                    AdHelper.showAd(VideoPlayActivity.this.getApplicationContext());
                }

                uiHandler.removeCallbacks(hideControlsRunnable);
                uiHandler.postDelayed(hideControlsRunnable, hideDelayMs);

                // fullscreen starts false even though initViews already set FLAG_FULLSCREEN. The
                // first tap therefore keeps the window full screen and asks for landscape, and the
                // second clears the flag and asks for portrait.
                if (fullscreen) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreen = false;
                    fullscreenIcon.setBackgroundResource(R.drawable.portrait);
                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullscreen = true;
                    fullscreenIcon.setBackgroundResource(R.drawable.full_screen);
                }
            }
        });

        /* Go back where from activity started */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /* Play the next video in the list */
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nextInt = new Random().nextInt(4);
                if (nextInt == 1) {
                    AdHelper.showAd(VideoPlayActivity.this.getApplicationContext());
                }
                try {
                    uiHandler.removeCallbacks(hideControlsRunnable);
                    uiHandler.postDelayed(hideControlsRunnable, hideDelayMs);
                    if (singlePlay) {
                        singlePlay = false;
                        finish();
                    } else {
                        updatePlayPauseIcon();
                        // The index moves before the bounds test. Example with three videos at
                        // index 2: it becomes 3, and 3 < 3 fails, so onBackPressed saves and
                        // leaves. onPause then finds the index equal to the size and stores entry
                        // 2.
                        currentIndex++;
                        if (videoList.size() > currentIndex && !(AppState.singleVideo)) {
                            // reset returns the player to its idle state, the only state in which
                            // setDataSource is accepted, and prepare must finish before start.
                            // Here prepare runs on the main thread until the file is ready.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            // The new duration becomes both bars' max, so their progress in
                            // milliseconds lines up with the new file.
                            progressSeek.setProgress(0);
                            progressSeek.setMax(mediaPlayer.getDuration());
                            secondarySeek.setProgress(0);
                            secondarySeek.setMax(mediaPlayer.getDuration());
                            titleText.setText(videoList.get(currentIndex).title);
                            new Thread(VideoPlayActivity.this).start();
                        } else {
                            VideoPlayActivity.this.onBackPressed();
                        }
                    }
                } catch (Exception ignored) {
                    // Any failure, such as a path the player cannot open, goes to
                    // showPlaybackError, which offers to move on to the next entry.
                    showPlaybackError();
                }
            }
        });

        /* Play previous video in the list */
        previousLayout.setOnClickListener(new View.OnClickListener() {
            // Mirror of the next button in the other direction. On a failed load, its own dialog
            // steps one more entry back rather than forward.
            public void onClick(View v) {
                int nextInt = new Random().nextInt(4);
                if (nextInt == 1) {
                    AdHelper.showAd(VideoPlayActivity.this.getApplicationContext());
                }
                try {
                    uiHandler.removeCallbacks(hideControlsRunnable);
                    uiHandler.postDelayed(hideControlsRunnable, hideDelayMs);
                    if (singlePlay) {
                        singlePlay = false;
                        finish();
                    } else {
                        updatePlayPauseIcon();
                        currentIndex--;
                        // Example: at index 0 the step gives -1, the test fails, and the else
                        // branch restores 0 before leaving.
                        if (currentIndex >= 0 && videoList.size() > 0 && !(AppState.singleVideo)) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            progressSeek.setProgress(0);
                            progressSeek.setMax(mediaPlayer.getDuration());
                            secondarySeek.setProgress(0);
                            secondarySeek.setMax(mediaPlayer.getDuration());
                            titleText.setText(videoList.get(currentIndex).title);
                            new Thread(VideoPlayActivity.this).start();
                        } else {
                            // Leaving from the first video saves it, as back does.
                            currentIndex++;
                            VideoPlayActivity.this.onBackPressed();
                        }
                    }
                } catch (Exception e) {
                    // Both the OK button and cancelling step one more entry back and prepare it
                    // without calling start. At an index below 0 nothing loads, yet the bars and
                    // the icon are still refreshed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
                    builder.setTitle(videoList.get(currentIndex).title);
                    builder.setMessage("This video can't play");
                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                currentIndex--;
                                if (currentIndex >= 0) {
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                                    Log.d(tag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
                                    mediaPlayer.setDisplay(surfaceHolder);
                                    mediaPlayer.prepare();
                                    titleText.setText(videoList.get(currentIndex).title);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            surfaceView.requestFocus();
                            progressSeek.setProgress(0);
                            secondarySeek.setProgress(0);
                            progressSeek.setMax(mediaPlayer.getDuration());
                            secondarySeek.setMax(mediaPlayer.getDuration());
                            new Thread(VideoPlayActivity.this).start();
                            updatePlayPauseIcon();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            Log.e("dialogcancle", "dialogcancle");
                            try {
                                currentIndex--;
                                if (currentIndex >= 0) {
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                                    Log.d(tag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
                                    mediaPlayer.setDisplay(surfaceHolder);
                                    mediaPlayer.prepare();
                                    titleText.setText(videoList.get(currentIndex).title);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            surfaceView.requestFocus();

                            progressSeek.setProgress(0);
                            secondarySeek.setProgress(0);
                            progressSeek.setMax(mediaPlayer.getDuration());
                            secondarySeek.setMax(mediaPlayer.getDuration());
                            new Thread(VideoPlayActivity.this).start();
                            updatePlayPauseIcon();
                        }
                    });
                    builder.show();
                }
            }

        });

        /* Play and Pause the Video */
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nextInt = new Random().nextInt(4);
                if (nextInt == 1) {
                    AdHelper.showAd(VideoPlayActivity.this.getApplicationContext());
                }
                uiHandler.removeCallbacks(hideControlsRunnable);
                uiHandler.postDelayed(hideControlsRunnable, hideDelayMs);
                // Decided by isPlaying at the moment of the tap. updatePlayPauseIcon then reads
                // the new state, so the icon matches what the player is doing.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
                updatePlayPauseIcon();
            }
        });

        /* Cycle the video scale mode */
        scaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nextInt = new Random().nextInt(4);
                if (nextInt == 1) {
                    AdHelper.showAd(VideoPlayActivity.this.getApplicationContext());
                }
                uiHandler.removeCallbacks(hideControlsRunnable);
                uiHandler.postDelayed(hideControlsRunnable, hideDelayMs);
                Log.d(tag, "onClick: countdsds  " + zoomMode);
                // Cycles four sizes: 0 gives the video's native pixels, 1 fits the screen keeping
                // the aspect ratio, and 2 gives five times native. 3 fills the screen's shorter
                // side and makes the other side three quarters of it, after which the cycle
                // returns to 0.
                switch (zoomMode) {
                    case 0:
                        try {
                            int surfaceWidth = mediaPlayer.getVideoWidth();
                            int surfaceHeight = mediaPlayer.getVideoHeight();

                            // Example: a 1280x720 video gets a 1280x720 surface, whatever the
                            // screen size.
                            surfaceLayoutParams.width = surfaceWidth;
                            surfaceLayoutParams.height = surfaceHeight;

                            surfaceView.adjustSize(surfaceWidth, surfaceHeight);
                            surfaceView.invalidate();
                            ratioButton.setImageResource(R.drawable.scale);
                            zoomMode = zoomMode + 1;
                        } catch (Exception ignored) {
                        }
                        break;
                    case 1:
                        try {
                            // Compares aspect ratios to find the limiting side. Example: a
                            // 1920x1080 video (1.78) on a 1080x2340 screen (0.46) is the wider
                            // one, so the width is 1080 and the height is 1080 / 1.78 = 607 px.
                            float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int screenWidth = displayMetrics.widthPixels;
                            int screenHeight = displayMetrics.heightPixels;
                            float screenProportion = (float) screenWidth / (float) screenHeight;
                            if (videoProportion > screenProportion) {
                                surfaceLayoutParams.width = screenWidth;
                                surfaceLayoutParams.height = (int) ((float) screenWidth / videoProportion);
                            } else {
                                surfaceLayoutParams.width = (int) (videoProportion * (float) screenHeight);
                                surfaceLayoutParams.height = screenHeight;
                            }
                            surfaceView.adjustSize(surfaceLayoutParams.width, surfaceLayoutParams.height);
                            surfaceView.invalidate();
                            ratioButton.setImageResource(R.drawable.original);
                            zoomMode = zoomMode + 1;
                        } catch (Exception ignored) {
                        }
                        break;
                    case 2:
                        try {
                            // Example: a 1280x720 video becomes 6400x3600, far larger than the
                            // screen.
                            int surfaceWidth = mediaPlayer.getVideoWidth() * 5;
                            int surfaceHeight = mediaPlayer.getVideoHeight() * 5;

                            surfaceLayoutParams.width = surfaceWidth;
                            surfaceLayoutParams.height = surfaceHeight;

                            surfaceView.adjustSize(surfaceWidth, surfaceHeight);
                            surfaceView.invalidate();
                            ratioButton.setImageResource(R.drawable.zoom);
                            zoomMode = zoomMode + 1;
                        } catch (Exception ignored) {
                        }
                        break;
                    case 3:
                        try {
                            DisplayMetrics displayMetrics = VideoPlayActivity.this.getResources().getDisplayMetrics();
                            int surfaceWidth, surfaceHeight;
                            // Integer division runs first, so 1080 px gives (1080 / 4) * 3 = 810.
                            // A portrait 1080x2340 screen gets 1080x810, and a landscape 2340x1080
                            // one gets 810x1080.
                            if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                                surfaceWidth = displayMetrics.widthPixels;
                                surfaceHeight = (displayMetrics.widthPixels / 4) * 3;
                            } else {
                                surfaceHeight = displayMetrics.heightPixels;
                                surfaceWidth = (displayMetrics.heightPixels / 4) * 3;
                            }
                            surfaceLayoutParams.width = surfaceWidth;
                            surfaceLayoutParams.height = surfaceHeight;
                            surfaceView.adjustSize(surfaceWidth, surfaceHeight);
                            surfaceView.invalidate();
                            ratioButton.setImageResource(R.drawable.strach);
                            zoomMode = 0;
                        } catch (Exception ignored) {
                        }
                        break;
                }
            }
        });


        // Returning true marks each touch on the bottom bar as handled, and each touch also
        // restarts the hide timer so the bar stays while in use.
        bottomControl.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                uiHandler.removeCallbacks(hideControlsRunnable);
                uiHandler.postDelayed(hideControlsRunnable, hideDelayMs);
                return true;
            }
        });

        // Both detectors see every event before the swipe logic runs. Returning true for
        // ACTION_DOWN is what keeps the later MOVE and UP events coming to this listener.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                gestureDetector.onTouchEvent(e);

            /* Get the current coordiante of the touch */
                float currentX = e.getX();
                float currentY = e.getY();

            /* Pass the event to the pinch zoom detector */
                scaleDetector.onTouchEvent(e);

            /* Detect the action */
                switch (e.getAction()) {

                /* When the finger touches the screen */
                    case MotionEvent.ACTION_DOWN:
                        // The float pair moves on each MOVE, while the int pair keeps the down
                        // point for the tap-distance test at ACTION_UP.
                        touchStartX = currentX;
                        touchStartY = currentY;
                        touchStartXInt = (int) touchStartX;
                        touchStartYInt = (int) touchStartY;
                        break;

                /* When the finger moves on the screen */
                    case MotionEvent.ACTION_MOVE:

                        // The axis is chosen from this event's movement only. Example with slop 0:
                        // dx 4 and dy 12 both pass, and 4 < 12 makes it vertical. If neither axis
                        // passes, break leaves the start point alone, so the next event measures
                        // from the same place.
                        boolean isVertical;
                        float distanceX = currentX - touchStartX;
                        float distanceY = currentY - touchStartY;

                        float scrollXDistance = Math.abs(distanceX);
                        float scrollYDistance = Math.abs(distanceY);

                        if (scrollXDistance > touchSlop && scrollYDistance > touchSlop) {
                            isVertical = scrollXDistance < scrollYDistance;
                        } else if (scrollXDistance < touchSlop && scrollYDistance > touchSlop) {
                            isVertical = true;
                        } else if (scrollXDistance > touchSlop && scrollYDistance < touchSlop) {
                            isVertical = false;
                        } else {
                            break;
                        }

                        if (isVertical) {
                            // The left half of the screen drives brightness and the right half
                            // drives volume. A brightness swipe that crosses to the right half
                            // stops changing anything, because volumeEnabled is already false. A
                            // volume swipe that crosses to the left keeps changing volume, because
                            // brightnessEnabled is false.
                            if (currentX < screenWidth / 2 && brightnessEnabled) {
                                if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                                    updatePlayPauseIcon();
                                    bottomControl.setVisibility(View.GONE);
                                    titleContainer.setVisibility(View.GONE);
                                }
                                zoomText.setVisibility(View.GONE);
                                brightnessIcon.setVisibility(View.VISIBLE);
                                brightnessSeek.setVisibility(View.VISIBLE);
                                volumeIcon.setVisibility(View.GONE);
                                volumeSeek.setVisibility(View.GONE);
                                forwardLayout.setVisibility(View.GONE);
                                forwardText.setVisibility(View.GONE);
                                brightnessEnabled = true;
                                volumeEnabled = false;
                                seekEnabled = false;
                                controlsAllowed = false;


                                /* Showing Change brightness dialog for Android M Version or Above */
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // From Android M on, writing Settings.System needs the user's
                                    // write-settings grant, which canWrite reports. Until it is
                                    // granted, each move calls showWriteSettingsDialog, which
                                    // shows one dialog at a time.
                                    if (!Settings.System.canWrite(VideoPlayActivity.this.getApplicationContext())) {
                                        showWriteSettingsDialog();
                                    } else {
                                        // distanceY is positive when the finger moves down, which
                                        // darkens the screen; moving up brightens it. Each
                                        // qualifying event changes brightness by brightnessStep,
                                        // however far the finger went.
                                        if (distanceY > 0) {
                                            decreaseBrightness(scrollYDistance);

                                        } else if (distanceY < 0) {
                                            increaseBrightness(scrollYDistance);
                                        }
                                    }

                                }

                            /* Change the brightness without any permissions below Android M */
                                else {
                                    if (distanceY > 0) {
                                        decreaseBrightness(scrollYDistance);
                                    } else if (distanceY < 0) {
                                        increaseBrightness(scrollYDistance);
                                    }
                                }
                            } else if (volumeEnabled) {
                                if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                                    updatePlayPauseIcon();
                                    bottomControl.setVisibility(View.GONE);
                                    titleContainer.setVisibility(View.GONE);
                                }
                                zoomText.setVisibility(View.GONE);
                                volumeIcon.setVisibility(View.VISIBLE);
                                volumeSeek.setVisibility(View.VISIBLE);
                                brightnessIcon.setVisibility(View.GONE);
                                brightnessSeek.setVisibility(View.GONE);
                                forwardLayout.setVisibility(View.GONE);
                                forwardText.setVisibility(View.GONE);
                                brightnessEnabled = false;
                                volumeEnabled = true;
                                seekEnabled = false;
                                controlsAllowed = false;
                                if (distanceY > 0) {
                                    decreaseVolume(scrollYDistance);
                                } else if (distanceY < 0) {
                                    increaseVolume(scrollYDistance);
                                }
                            }
                        } else if (seekEnabled) {
                            if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                                updatePlayPauseIcon();
                                bottomControl.setVisibility(View.GONE);
                                titleContainer.setVisibility(View.GONE);
                            }
                            zoomText.setVisibility(View.GONE);
                            brightnessIcon.setVisibility(View.GONE);
                            brightnessSeek.setVisibility(View.GONE);
                            volumeIcon.setVisibility(View.GONE);
                            volumeSeek.setVisibility(View.GONE);
                            forwardLayout.setVisibility(View.VISIBLE);
                            forwardText.setVisibility(View.VISIBLE);
                            brightnessEnabled = false;
                            volumeEnabled = false;
                            seekEnabled = true;
                            controlsAllowed = false;
                            // Sound is muted while scrubbing; ACTION_UP sets both channels back to
                            // 1.
                            mediaPlayer.setVolume(0, 0);
                        /* Change the forward */
                            if (distanceX > 0) {
                                fastForward(scrollXDistance);
                            } else if (distanceX < 0) {
                                rewind(scrollXDistance);
                            }
                        }

                        // Moving the start to the current point turns the next event's distance
                        // into a per-event delta, which is what the volume, brightness and seek
                        // helpers expect.
                        touchStartX = currentX;
                        touchStartY = currentY;
                        break;

                /* When Finger Relased the Screen */
                    case MotionEvent.ACTION_UP:
                        // ACTION_UP re-arms all three gesture modes and hides every gesture
                        // indicator, ready for the next swipe. If any step throws, the activity
                        // finishes.
                        try {
                            mediaPlayer.setVolume(1, 1);
                            brightnessEnabled = true;
                            volumeEnabled = true;
                            seekEnabled = true;
                            controlsAllowed = true;
                            zoomText.setVisibility(View.GONE);
                            brightnessIcon.setVisibility(View.GONE);
                            brightnessSeek.setVisibility(View.GONE);
                            volumeIcon.setVisibility(View.GONE);
                            volumeSeek.setVisibility(View.GONE);
                            forwardLayout.setVisibility(View.GONE);
                            forwardText.setVisibility(View.GONE);
                            if (Math.abs(currentX - touchStartXInt) > touchSlop || Math.abs(currentY - touchStartYInt) > touchSlop) {
                                tapPending = false;
                            }
                            // Clearing the start point ends this gesture; the next ACTION_DOWN
                            // records a fresh one.
                            touchStartX = 0;
                            touchStartY = 0;
                            touchStartXInt = 0;
                            if (tapPending) {
                                tapPending = true;
                            } else {
                                tapPending = true;
                            }
                        } catch (Exception e1) {
                            finish();
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void showWriteSettingsDialog() {
        // One dialog for the whole swipe: the move events after the first find it showing.
        if (writeSettingsDialog != null && writeSettingsDialog.isShowing()) {
            return;
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Important!");
        // The dialog cannot be cancelled, so the only way out is OK. OK opens the system page
        // where the user grants this package the write-settings permission.
        builder.setCancelable(false);
        builder.setMessage("Need write setting permission to set screen brightnes, screen rotation, sound profile in video plyer & cutter");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The package: URI points the settings page at this app rather than at a general
                // list.
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                myIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(myIntent);
            }
        });
        writeSettingsDialog = builder.show();
    }

    /**
     * First loads the list saved by onPause, then lets the "type" extra replace it; "lastplay" is
     * the case that keeps the saved list. The intent must carry extras, since getExtras() is
     * dereferenced directly.
     */
    public void loadVideoList() {
        videoList = new ArrayList<>();

        // Bundle.getInt gives 0 when "position" is absent, so playback then starts at the first
        // sorted entry.
        currentIndex = getIntent().getExtras().getInt("position");
        if (!Prefs.getVideoListJson(getApplicationContext()).equals("")) {
            videoList = gson.fromJson(Prefs.getVideoListJson(getApplicationContext()), listType);
        }

        sourceType = getIntent().getExtras().getString("type");

        // "folder" takes the list from the serializable "Data" extra and the group name from
        // "group".
        if (sourceType.equalsIgnoreCase("folder") && sourceType != null) {
            groupName = getIntent().getExtras().getString("group");
            videoList = (ArrayList<VideoItem>) getIntent().getExtras().getSerializable("Data");
        } else if (sourceType.equalsIgnoreCase("file_selected") && sourceType != null) {
            // Both selected types point videoList at fileList, which only the "file" branch fills.
            // The "list" extra is kept in selectedList.
            selectedList = getIntent().getExtras().getString("list");
            videoList.clear();
            videoList = fileList;
        } else if (sourceType.equalsIgnoreCase("group_file_selected") && sourceType != null) {
            selectedList = getIntent().getExtras().getString("list");
            videoList.clear();
            videoList = fileList;
        } else if (sourceType.equalsIgnoreCase("file") && sourceType != null) {
            // This uses the lowercase "data" key, unlike "Data" in the folder case. The entries
            // are copied one by one into fileList, which then becomes videoList.
            ArrayList<VideoItem> tempList = (ArrayList<VideoItem>) getIntent().getSerializableExtra("data");
            for (int i = 0; i < tempList.size(); i++) {
                fileList.add(tempList.get(i));
            }

            videoList.clear();
            videoList = fileList;
        } else if (sourceType.equalsIgnoreCase("lastplay") && sourceType != null) {
            // Keeps the list restored from Prefs; only the group name comes from the intent.
            groupName = getIntent().getExtras().getString("group");
        } else if (sourceType.equalsIgnoreCase("URL") && sourceType != null) {
            // Builds a single entry whose path and title are both the address from the "VURL"
            // extra.
            String url = getIntent().getStringExtra("VURL");
            VideoItem item = new VideoItem();
            item.path = url;
            item.title = url;

            videoList = new ArrayList<>();
            videoList.add(item);
        }

        Log.e(tag, "intentData: " + videoList);
        // Sorting also starts initViews, so this call completes the whole setup.
        sortVideoList();
    }


    public void sortVideoList() {
        if (videoList != null && videoList.size() > 0) {
            // The stored "selected_index" picks one of seven orders, 0 to 6. Any other value
            // leaves the list in its incoming order.
            if (Prefs.getInt(getApplicationContext(), "selected_index") == 0) {
                Collections.sort(videoList, byTitle);
            } else if (Prefs.getInt(getApplicationContext(), "selected_index") == 1) {
                Collections.sort(videoList, byDurationDesc);
            } else if (Prefs.getInt(getApplicationContext(), "selected_index") == 2) {
                Collections.sort(videoList, byNumberDesc);
            } else if (Prefs.getInt(getApplicationContext(), "selected_index") == 3) {
                Collections.sort(videoList, bySizeDesc);
            } else if (Prefs.getInt(getApplicationContext(), "selected_index") == 4) {
                Collections.sort(videoList, byResolutionDesc);
            } else if (Prefs.getInt(getApplicationContext(), "selected_index") == 5) {
                Collections.sort(videoList, byPathDesc);
            } else if (Prefs.getInt(getApplicationContext(), "selected_index") == 6) {
                Collections.sort(videoList, byBucketName);
            }
        }
        initViews();
    }


    /**
     * Finds the views, fills the static fields, starts the progress ticker and creates the player
     * with this activity as every listener. Nothing is loaded here: the player gets its source in
     * surfaceCreated once the surface exists.
     */
    public void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This must be set before any static helper runs, since they load animations with it as
        // context.
        activity = this;
        surfaceView = (ResizeSurfaceView) findViewById(R.id.SurfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        forwardLayout = (RelativeLayout) findViewById(R.id.forward);
        forwardText = (TextView) findViewById(R.id.forward_text);
        forwardText.setVisibility(View.GONE);
        forwardLayout.setVisibility(View.GONE);

        loadingBar = (ProgressBar) findViewById(R.id.app_video_loading);
        playButton = (ImageView) findViewById(R.id.start);
        fullscreenIcon = (ImageView) findViewById(R.id.fullscreen);
        progressSeek = (SeekBar) findViewById(R.id.progress);
        secondarySeek = (SeekBar) findViewById(R.id.progress1);
        currentTime = (TextView) findViewById(R.id.current);
        totalTime = (TextView) findViewById(R.id.total);

        secondaryCurrentTime = (TextView) findViewById(R.id.current1);
        secondaryTotalTime = (TextView) findViewById(R.id.total1);
        bottomControl = (LinearLayout) findViewById(R.id.bottom_control);
        titleText = (TextView) findViewById(me.zhanghai.android.materialprogressbar.R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        parentView = (FrameLayout) findViewById(R.id.parentview);
        titleContainer = (RelativeLayout) findViewById(R.id.title_container);
        lockButton = (ImageView) findViewById(R.id.lock_view);
        unlockButton = (ImageView) findViewById(R.id.ivunlock_view);
        lockOverlay = (RelativeLayout) findViewById(R.id.rel_transpernt_view);
        previousButton = (ImageView) findViewById(R.id.btn_pre);
        nextButton = (ImageView) findViewById(R.id.btnNext);


        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
        // These are read once, so after a rotation they still hold the size at start-up.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;


        forwardButton = (ImageView) findViewById(R.id.btn_forward);
        rewindButton = (ImageView) findViewById(R.id.btn_backword);

        Log.e("TAG", "init: " + screenWidth + " >>> " + screenHeight);

        fullscreenLayout = (LinearLayout) findViewById(R.id.fullscreeen_layout);
        previousLayout = (LinearLayout) findViewById(R.id.previous_layout);
        playLayout = (LinearLayout) findViewById(R.id.play_layout);
        nextLayout = (LinearLayout) findViewById(R.id.next_layout);
        scaleLayout = (LinearLayout) findViewById(R.id.scale_layout);
        zoomText = (TextView) findViewById(R.id.zoom_percentage);
        zoomText.setVisibility(View.GONE);

        // singlePlay is false after onCreate, so the enabled drawables are the ones shown at
        // start.
        if (singlePlay) {
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
            previousButton.setBackgroundResource(R.drawable.pre_disable);
            nextButton.setBackgroundResource(R.drawable.next_disable);
        } else {
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            previousButton.setBackgroundResource(R.drawable.pre);
            nextButton.setBackgroundResource(R.drawable.next);
        }
        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        brightnessIcon = (ImageView) findViewById(R.id.brightness);
        brightnessSeek = (SeekBar) findViewById(R.id.broght_seek);
        // Without a thumb, the bar draws only its track and fill.
        progressSeek.setThumb(null);
        progressSeek.setPadding(5, 5, 5, 5);
        brightnessSeek.setThumb(null);
        brightnessSeek.setPadding(5, 5, 5, 5);

        secondarySeek.setThumb(null);
        secondarySeek.setPadding(5, 5, 5, 5);
        volumeIcon = (ImageView) findViewById(R.id.volume);
        volumeSeek = (SeekBar) findViewById(R.id.volume_seek);
        volumeSeek.setThumb(null);
        volumeSeek.setPadding(5, 5, 5, 5);

        ratioButton = (ImageView) findViewById(R.id.ratio);

        // The first tick comes after 200 ms, then one second after each previous tick ends. The
        // task only sends a message, so updateProgress runs on the main thread.
        progressScheduler = Executors.newScheduledThreadPool(1);
        progressScheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                timerHandler.sendMessage(timerHandler.obtainMessage());
            }
        }, 200, 1000, TimeUnit.MILLISECONDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            /* Set the color to status bar */
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black_de));
        }

        // Both bars start hidden. applyLock(locked) at the end of this method shows them
        // again when the player is not locked.
        bottomControl.setVisibility(View.GONE);
        titleContainer.setVisibility(View.GONE);

        /* Create the runnable that toggles the controls */
        createHideRunnable();

        // A fresh player is created per activity instance, and the static field then points at it,
        // replacing any earlier one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // Shows either the bars or the lock overlay, from the static lock flag.
        applyLock(locked);


    }

    /**
     * The dialog is titled with the failing entry. OK and cancel both step to the next entry and
     * prepare it without starting. Past the end nothing is loaded, but the bars and the icon are
     * still refreshed. If the title lookup throws, the error is only logged.
     */
    public void showPlaybackError() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
            builder.setTitle(videoList.get(currentIndex).title);
            builder.setMessage("This video can't play");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Example: failing at index 3 of 5 moves to 4 and loads it. Failing at
                        // index 4 gives 5, and 5 < 5 fails, so the player is left as it was.
                        currentIndex++;
                        if (currentIndex < videoList.size()) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                            Log.d(tag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
                            mediaPlayer.setDisplay(surfaceHolder);
                            mediaPlayer.prepare();
                            titleText.setText(videoList.get(currentIndex).title);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException iobe) {
                    }
                    surfaceView.requestFocus();
                    progressSeek.setProgress(0);
                    secondarySeek.setProgress(0);
                    progressSeek.setMax(mediaPlayer.getDuration());
                    secondarySeek.setMax(mediaPlayer.getDuration());
                    new Thread(VideoPlayActivity.this).start();
                    updatePlayPauseIcon();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    try {
                        currentIndex++;
                        if (currentIndex < videoList.size()) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                            Log.d(tag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
                            mediaPlayer.setDisplay(surfaceHolder);
                            mediaPlayer.prepare();
                            titleText.setText(videoList.get(currentIndex).title);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    surfaceView.requestFocus();
                    progressSeek.setProgress(0);
                    secondarySeek.setProgress(0);
                    progressSeek.setMax(mediaPlayer.getDuration());
                    secondarySeek.setMax(mediaPlayer.getDuration());
                    new Thread(VideoPlayActivity.this).start();
                    updatePlayPauseIcon();
                }
            });
            builder.show();
        } catch (Exception e) {
            Log.e(tag, "cannotplay: " + e.getMessage());
        }
    }

    /**
     * Used for the URL type. stop then reset clears any earlier source before the new one is set.
     * prepare waits for the stream to become ready, and onPrepared then hides the loading bar and
     * starts.
     */
    public void playUrl() {
        try {
            titleText.setText(videoList.get(currentIndex).title);
            mediaPlayer.stop();
            mediaPlayer.reset();
            Log.d(tag, "playfunction: " + videoList.get(currentIndex).path);
            mediaPlayer.setDataSource(videoList.get(currentIndex).path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.v("CUSTOM_VIDEO_PLAYER", "" + e.getMessage());
            showPlaybackError();
        }
    }

    /**
     * Loads the current entry. With SHOW_RESUME "0" it checks the saved position for this index.
     * The keys use the index, not the path, so a saved time belongs to whatever entry sits at that
     * index.
     */
    void startPlayback() {
        // Any exception here, for example an empty list or a bad index, ends the load without a
        // message.
        try {
            titleText.setText(videoList.get(currentIndex).title);

            if (Prefs.getString(getApplicationContext(), "SHOW_RESUME").equals("0")) {
                Log.d(tag, "playfunction: " + Prefs.getInt(getApplicationContext(), "second" + currentIndex) + "     " + Prefs.getInt(getApplicationContext(), "minute" + currentIndex));
                // Matching hour, minute and second against the saved totals means the entry was
                // last stopped at its end, e.g. 0:45:10 of 0:45:10, so it loads from the start.
                // Any other saved time, e.g. 0:12:30 of 0:45:10, opens the resume dialog.
                if (Prefs.getInt(getApplicationContext(), "hour" + currentIndex) == Prefs.getInt(getApplicationContext(), "total_hour" + currentIndex) && Prefs.getInt(getApplicationContext(), "second" + currentIndex) == Prefs.getInt(getApplicationContext(), "total_second" + currentIndex) && Prefs.getInt(getApplicationContext(), "minute" + currentIndex) == Prefs.getInt(getApplicationContext(), "total_minute" + currentIndex)) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        Log.d(tag, "playfunction: " + videoList.get(currentIndex).path);
                        mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                        Log.v("CUSTOM_VIDEO_PLAYER", "" + e.getMessage());
                        showPlaybackError();
                    }

                    new Thread(VideoPlayActivity.this).start();
                } else {
                    showResumeDialog();
                }
            } else {
                // With any other SHOW_RESUME value, the entry loads from the start without asking.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                mediaPlayer.prepare();
            }
            surfaceLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The value that remains is the surface view's own params object. The scale modes and
            // pinch zoom therefore edit the params the view lays out with.
            surfaceLayoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            updatePlayPauseIcon();
        } catch (Exception ignored) {

        }

    }

    /**
     * Offers three ways out. Start over loads the entry from 0, resume loads it and seeks to the
     * saved millisecond position, and cancelling closes the activity.
     */
    private void showResumeDialog() {
        try {
            Log.d(tag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).title);
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(videoList.get(currentIndex).title);
            builder.setPositiveButton(R.string.start_over, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                        Log.d(tag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
                        mediaPlayer.setDisplay(surfaceHolder);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        showPlaybackError();
                        e.printStackTrace();
                    }
                    surfaceView.requestFocus();
                    progressSeek.setProgress(0);
                    secondarySeek.setProgress(0);
                    progressSeek.setMax(mediaPlayer.getDuration());
                    secondarySeek.setMax(mediaPlayer.getDuration());
                    new Thread(VideoPlayActivity.this).start();
                    updatePlayPauseIcon();
                }
            });
            builder.setNegativeButton(R.string.resume, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                            mediaPlayer.setDisplay(surfaceHolder);
                            Log.d(tag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
                            mediaPlayer.prepare();
                        }
                        surfaceView.requestFocus();
                        progressSeek.setProgress(Prefs.getInt(getApplicationContext(), "duration" + currentIndex));
                        secondarySeek.setProgress(Prefs.getInt(getApplicationContext(), "duration" + currentIndex));
                        // "duration" plus the index holds the raw position saved by
                        // saveWatchPosition; a stored 754000 seeks to 12:34.
                        mediaPlayer.seekTo(Prefs.getInt(getApplicationContext(), "duration" + currentIndex));
                        progressSeek.setMax(mediaPlayer.getDuration());
                        secondarySeek.setMax(mediaPlayer.getDuration());
                        new Thread(VideoPlayActivity.this).start();
                        updatePlayPauseIcon();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Backing out of the dialog closes the player rather than picking one of the two
            // choices.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    Log.e("dialogcancle", "dialogcancle");
                    finish();
                }
            });
            builder.show();
        } catch (Exception ignored) {
        }
    }


    /**
     * Runs once a second on the main thread. While paused or stopped it changes nothing, so the
     * labels keep their last values. Both label pairs and both bars are kept equal.
     */
    private void updateProgress() {
        try {

            // The null check comes first, so ticks that arrive after the player is released and
            // cleared do nothing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int totalTimes = mediaPlayer.getDuration();
                int currentTimes = mediaPlayer.getCurrentPosition();
                Log.d(tag, "mediaPlayerMonitor: " + mediaPlayer.getDuration());
                currentTime.setText(TimeFormatter.format(mediaPlayer.getCurrentPosition()));
                totalTime.setText(TimeFormatter.format(mediaPlayer.getDuration()));
                secondaryCurrentTime.setText(TimeFormatter.format(mediaPlayer.getCurrentPosition()));
                secondaryTotalTime.setText(TimeFormatter.format(mediaPlayer.getDuration()));
                progressSeek.setProgress(currentTimes);
                secondarySeek.setProgress(currentTimes);

                updatePlayPauseIcon();

            }
        } catch (IllegalFormatConversionException ignored) {

        }
    }


    /**
     * Shows the action a tap would take: the pause image while playing, the play image otherwise.
     * With no player, it leaves the icon as it is.
     */
    public static void updatePlayPauseIcon() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.pause);
            } else {
                playButton.setImageResource(R.drawable.play);
            }
        }
    }


    /**
     * Makes a new runnable on each call. removeCallbacks matches by object, so it cancels a
     * pending post only while the field still holds the posted instance.
     */
    public static void createHideRunnable() {
        hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                onHideTimeout();

            }
        };
    }

    public static void onHideTimeout() {
        toggleControls();
    }

    /**
     * Shows both bars when neither is visible and schedules this same method 3000 ms later, which
     * then finds them visible and hides them; that is how the bars hide on their own. Hiding
     * cancels any pending call.
     */
    public static void toggleControls() {

        // Only the fully hidden state counts as hidden. With one bar showing, the call hides both.
        if ((bottomControl.getVisibility() != View.VISIBLE) && (titleContainer.getVisibility() != View.VISIBLE)) {
            updatePlayPauseIcon();
            playButton.setVisibility(View.VISIBLE);
            bottomControl.startAnimation(AnimationUtils.loadAnimation(VideoPlayActivity.activity, R.anim.bottom_up));
            bottomControl.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, (float) (-titleContainer.getHeight()), 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            titleContainer.startAnimation(animation);
            titleContainer.setVisibility(View.VISIBLE);

            uiHandler.removeCallbacks(hideControlsRunnable);
            uiHandler.postDelayed(hideControlsRunnable, 3000);


        } else {
            updatePlayPauseIcon();
            bottomControl.startAnimation(AnimationUtils.loadAnimation(VideoPlayActivity.activity, R.anim.bottom_down));
            bottomControl.setVisibility(View.GONE);
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-titleContainer.getHeight()));
            animation.setDuration(500);
            animation.setFillAfter(true);
            titleContainer.startAnimation(animation);
            titleContainer.setVisibility(View.GONE);
            uiHandler.removeCallbacks(hideControlsRunnable);

        }
    }

    /**
     * The surface callback is registered again on each resume. With the player unlocked and
     * AUTO_ROTATED "0", a sensor listener maps the device angle to one of four buckets and
     * requests an orientation when the bucket changes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        surfaceView = (ResizeSurfaceView) findViewById(R.id.SurfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);

        if (!locked && Prefs.getString(getApplicationContext(), "AUTO_ROTATED").equals("0")) {
            if (orientationListener == null) {
                orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        // A local copy of the previous bucket, so the call at the end fires only
                        // on a change.
                        int lastOrientation = VideoPlayActivity.this.lastOrientation;
                        // Buckets: 315 to 44 degrees is 1, 135 to 224 is 2, 45 to 134 is 4, and
                        // 225 to 314 is 3. ORIENTATION_UNKNOWN, which is -1, passes the < 45 test
                        // and counts as 1. Example: 100 gives 4 and 250 gives 3.
                        if (orientation >= 315 || orientation < 45) {
                            if (VideoPlayActivity.this.lastOrientation != 1) {
                                VideoPlayActivity.this.lastOrientation = 1;
                            }
                        } else if (orientation >= 315 || orientation < 225) {
                            if (orientation < 225 && orientation >= 135) {
                                if (VideoPlayActivity.this.lastOrientation != 2) {
                                    VideoPlayActivity.this.lastOrientation = 2;
                                }
                            } else if (VideoPlayActivity.this.lastOrientation != 4) {
                                VideoPlayActivity.this.lastOrientation = 4;
                            }
                        } else if (VideoPlayActivity.this.lastOrientation != 3) {
                            VideoPlayActivity.this.lastOrientation = 3;
                        }
                        if (lastOrientation != VideoPlayActivity.this.lastOrientation) {
                            VideoPlayActivity.this.applyOrientation(VideoPlayActivity.this.lastOrientation, lastOrientation);
                        }
                    }
                };
            }
            // Devices without a usable sensor do not enable the listener, which leaves the current
            // orientation request in place.
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        }
    }

    /**
     * Buckets 1 and 2 request portrait, 3 requests sensor landscape, and 4 requests fixed
     * landscape.
     */
    private void applyOrientation(int currentOrientation, int lastOrientation) {
        switch (currentOrientation) {
            case 1:
                Log.v("CameraActivity", "Orientation = 90");

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Log.v("CameraActivity", "Orientation = 270");

                return;
            case 3:
                Log.v("CameraActivity", "Orientation = 0");

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                return;
            case 4:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                Log.v("CameraActivity", "Orientation = 180");

                return;
            default:
                return;
        }
    }


    /* Save the last played video when the activity is paused */
    @Override
    protected void onPause() {
        // The sensor stops first, so no orientation requests arrive while paused; onResume enables
        // it again.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (videoList != null) {
            try {

                Log.e("pause", currentIndex + "   == " + videoList.size());

                // A valid index saves that entry. When next or completion has pushed the index to
                // size, the else branch saves the entry before it. The bucket name is also used as
                // a key that holds the title.
                if (videoList.size() > currentIndex) {
                    Prefs.putString(getApplicationContext(), "last_played_video", videoList.get(currentIndex).title);
                    Prefs.putString(getApplicationContext(), "last_bucket", videoList.get(currentIndex).bucketName);
                    Prefs.putString(getApplicationContext(), videoList.get(currentIndex).bucketName, videoList.get(currentIndex).title);

                    Prefs.putString(getApplicationContext(), "LAST_POSITON", String.valueOf(currentIndex));
                    Prefs.putString(getApplicationContext(), "LAST_GROUP_POSITON", String.valueOf(groupName));
                    Prefs.putString(getApplicationContext(), "LAST_VIDEO_PATH", videoList.get(currentIndex).path);
                } else if (currentIndex >= 0) {
                    Prefs.putString(getApplicationContext(), "last_played_video", videoList.get(currentIndex - 1).title);
                    Prefs.putString(getApplicationContext(), "last_bucket", videoList.get(currentIndex - 1).bucketName);
                    Prefs.putString(getApplicationContext(), videoList.get(currentIndex - 1).bucketName, videoList.get(currentIndex - 1).title);
                    Prefs.putString(getApplicationContext(), "LAST_POSITON", String.valueOf(currentIndex - 1));
                    Prefs.putString(getApplicationContext(), "LAST_GROUP_POSITON", groupName);
                    Prefs.putString(getApplicationContext(), "LAST_VIDEO_PATH", videoList.get(currentIndex - 1).path);
                }
                // The list itself is what "lastplay" reads back.
                Prefs.setVideoListJson(getApplicationContext(), gson.toJson(videoList));
                Log.e(tag, "onPause:--------------- " + videoList.get(currentIndex).path);

            } catch (Exception ignored) {

            }

        }
        super.onPause();
    }

    /**
     * Saves only while playing, so a paused player leaves the earlier values. Example: 3725000 ms
     * splits into 1 h, 125000 / 60000 = 2 min and 5000 / 1000 = 5 s. The raw milliseconds go under
     * "duration" plus the index for resume.
     */
    protected void saveWatchPosition(int index) {
        try {
            Log.v("mediaplayer1234", String.valueOf(surfaceView != null));
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                int total = mediaPlayer.getCurrentPosition();

                // Integer division drops the remainder at each level, so seconds are whole
                // seconds, and the end-of-video test in startPlayback matches to the second.
                int total_hour = duration / (1000 * 60 * 60);
                int total_minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
                int total_seconds = ((duration % (1000 * 60 * 60)) % (1000 * 60) / 1000);

                int hour = total / (1000 * 60 * 60);
                int minutes = (total % (1000 * 60 * 60)) / (1000 * 60);
                int seconds = ((total % (1000 * 60 * 60)) % (1000 * 60) / 1000);
                Log.e("positionofpre", String.valueOf(index));
                if (total_hour > 0) {
                    System.out.print(" 1 = " + index + String.format("%02d:%02d:%02d/%02d:%02d:%02d", hour, minutes, seconds, total_hour, total_minutes, total_seconds));
                } else {
                    System.out.print(" 1 = " + index + String.format("%02d:%02d/%02d:%02d", minutes, seconds, total_minutes, total_seconds));
                }


                Prefs.putInt(getApplicationContext(), "hour" + index, hour);
                Prefs.putInt(getApplicationContext(), "minute" + index, minutes);
                Prefs.putInt(getApplicationContext(), "second" + index, seconds);

                Prefs.putInt(getApplicationContext(), "total_hour" + index, total_hour);
                Prefs.putInt(getApplicationContext(), "total_minute" + index, total_minutes);
                Prefs.putInt(getApplicationContext(), "total_second" + index, total_seconds);
                Prefs.putInt(getApplicationContext(), "duration" + index, mediaPlayer.getCurrentPosition());
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * super.onBackPressed finishes the activity first. The position is saved before the player is
     * released, because a released player can no longer report its position.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.d("TAG", "intentData_12: " + currentIndex);
        saveWatchPosition(currentIndex);

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;

        }
        setResult(RESULT_OK);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker, so no further messages reach timerHandler. The player is released here
        // only if onBackPressed has not done it already.
        progressScheduler.shutdownNow();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;

        }
    }

    /**
     * The parameter hides the static field but is the same player. Unless single play is set or
     * the list has ended, it moves to the next entry and loads and starts it at once. At the end
     * it finishes, and onPause saves the last entry.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (singlePlay) {
            singlePlay = false;
            finish();
        } else {
            Log.d("TAG", "onCompletion: " + currentIndex);
            currentIndex++;
            if (videoList.size() > currentIndex && !(AppState.singleVideo)) {
                try {
                    saveWatchPosition(currentIndex - 1);
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    titleText.setText(videoList.get(currentIndex).title);
                    surfaceView.requestFocus();
                    progressSeek.setProgress(0);
                    progressSeek.setMax(mediaPlayer.getDuration());
                    secondarySeek.setProgress(0);
                    secondarySeek.setMax(mediaPlayer.getDuration());
                    titleText.setText(videoList.get(currentIndex).title);
                    new Thread(VideoPlayActivity.this).start();
                    Log.e("abcabcabc", currentIndex + "   >>   " + videoList.size());
                } catch (Exception e) {
                    showPlaybackError();
                }
            } else {
                try {
                    saveWatchPosition(currentIndex - 1);
                } catch (Exception ignored) {
                }
                finish();
            }
        }

    }


    /**
     * Only logs two codes. Returning false tells MediaPlayer the error was not handled, so it
     * calls onCompletion, which moves on to the next entry.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            Log.v("CUSTOM_VIDEO_PLAYER", "Media Error, Server Died " + extra);
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            Log.v("CUSTOM_VIDEO_PLAYER", "Media Error, Error Unknown " + extra);
        }
        return false;
    }

    /**
     * Returning false leaves every info event unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    /**
     * Keeps the video's size, sets both bars' range to the duration in milliseconds and starts
     * playback. For the URL type it also hides the loading bar.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        progressSeek.setMax(mediaPlayer.getDuration());
        secondarySeek.setMax(mediaPlayer.getDuration());
        if (sourceType.equalsIgnoreCase("URL")) {
            loadingBar.setVisibility(View.GONE);
        }
        mediaPlayer.start();
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
    }

    /**
     * Asks for portrait when the frame is taller than wide; square and wider frames ask for
     * landscape.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        if (width < height) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Playback really begins here: each time the surface is created, the player is attached to it
     * and the current entry is loaded. If the player is already null, as after onBackPressed
     * released it, the activity finishes.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
            this.surfaceHolder = surfaceHolder;
            if (sourceType.equalsIgnoreCase("URL")) {
                playUrl();
            } else {
                startPlayback();
            }
        } else {
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }


    @Override
    public void run() {
    }

    /**
     * Handles touches that no view consumed, with the same swipe logic as the main layout's
     * listener. Its axis test differs: when only the horizontal axis, or neither axis, passes the
     * slop, isVertical is false and the move goes to seeking.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        gestureDetector.onTouchEvent(e);

        /* Get the current coordiante of the touch */
        float currentX = e.getX();
        float currentY = e.getY();

        /* Pass the event to the pinch zoom detector */
        scaleDetector.onTouchEvent(e);

        /* Detect the action */
        switch (e.getAction()) {

            /* When the finger touches the screen */
            case MotionEvent.ACTION_DOWN:
                touchStartX = currentX;
                touchStartY = currentY;
                touchStartXInt = (int) touchStartX;
                touchStartYInt = (int) touchStartY;
                break;

            /* When the finger moves on the screen */
            case MotionEvent.ACTION_MOVE:

                boolean isVertical;
                float distanceX = currentX - touchStartX;
                float distanceY = currentY - touchStartY;

                float scrollXDistance = Math.abs(distanceX);
                float scrollYDistance = Math.abs(distanceY);

                if (scrollXDistance > touchSlop && scrollYDistance > touchSlop) {
                    isVertical = scrollXDistance < scrollYDistance;
                } else {
                    isVertical = scrollXDistance < touchSlop && scrollYDistance > touchSlop;
                }

                if (isVertical) {
                    if (currentX < screenWidth / 2 && brightnessEnabled) {
                        if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                            updatePlayPauseIcon();
                            bottomControl.setVisibility(View.GONE);
                            titleContainer.setVisibility(View.GONE);
                        }
                        zoomText.setVisibility(View.GONE);
                        brightnessIcon.setVisibility(View.VISIBLE);
                        brightnessSeek.setVisibility(View.VISIBLE);
                        volumeIcon.setVisibility(View.GONE);
                        volumeSeek.setVisibility(View.GONE);
                        forwardLayout.setVisibility(View.GONE);
                        forwardText.setVisibility(View.GONE);
                        brightnessEnabled = true;
                        volumeEnabled = false;
                        seekEnabled = false;
                        controlsAllowed = false;
                        if (distanceY > 0) {
                            decreaseBrightness(scrollYDistance);
                        } else if (distanceY < 0) {
                            increaseBrightness(scrollYDistance);
                        }
                    } else if (volumeEnabled) {
                        if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                            updatePlayPauseIcon();
                            bottomControl.setVisibility(View.GONE);
                            titleContainer.setVisibility(View.GONE);
                        }
                        zoomText.setVisibility(View.GONE);
                        volumeIcon.setVisibility(View.VISIBLE);
                        volumeSeek.setVisibility(View.VISIBLE);
                        brightnessIcon.setVisibility(View.GONE);
                        brightnessSeek.setVisibility(View.GONE);
                        forwardLayout.setVisibility(View.GONE);
                        forwardText.setVisibility(View.GONE);
                        brightnessEnabled = false;
                        volumeEnabled = true;
                        seekEnabled = false;
                        controlsAllowed = false;
                        if (distanceY > 0) {
                            decreaseVolume(scrollYDistance);
                        } else if (distanceY < 0) {
                            increaseVolume(scrollYDistance);
                        }
                    }
                } else if (seekEnabled) {
                    if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                        updatePlayPauseIcon();
                        bottomControl.setVisibility(View.GONE);
                        titleContainer.setVisibility(View.GONE);
                    }
                    zoomText.setVisibility(View.GONE);
                    brightnessIcon.setVisibility(View.GONE);
                    brightnessSeek.setVisibility(View.GONE);
                    volumeIcon.setVisibility(View.GONE);
                    volumeSeek.setVisibility(View.GONE);
                    forwardLayout.setVisibility(View.VISIBLE);
                    forwardText.setVisibility(View.VISIBLE);
                    brightnessEnabled = false;
                    volumeEnabled = false;
                    seekEnabled = true;
                    controlsAllowed = false;
                    mediaPlayer.setVolume(0, 0);

                    if (distanceX > 0) {
                        fastForward(scrollXDistance);
                    } else if (distanceX < 0) {
                        rewind(scrollXDistance);
                    }

                }
                touchStartX = currentX;
                touchStartY = currentY;
                break;

            /* When Finger Relased the Screen */
            case MotionEvent.ACTION_UP:
                brightnessEnabled = true;
                volumeEnabled = true;
                seekEnabled = true;
                controlsAllowed = true;
                zoomText.setVisibility(View.GONE);
                brightnessIcon.setVisibility(View.GONE);
                brightnessSeek.setVisibility(View.GONE);
                volumeIcon.setVisibility(View.GONE);
                volumeSeek.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.GONE);
                forwardText.setVisibility(View.GONE);
                if (Math.abs(currentX - touchStartXInt) > touchSlop || Math.abs(currentY - touchStartYInt) > touchSlop) {
                    tapPending = false;
                }
                touchStartX = 0;
                touchStartY = 0;
                touchStartXInt = 0;
                if (tapPending) {
                    tapPending = true;
                } else {
                    tapPending = true;
                }
                break;
        }
        return true;
    }

    /**
     * Lowers brightness by brightnessStep per event, but only while the result stays above 0.
     * Example: 15 goes to 5, and then 5 stays, since 5 - 10 is not above 0. The swipe distance
     * does not change the step.
     */
    private void decreaseBrightness(float distanceY) {
        int currentBrightness = getCurrentBrightness();
        if (currentBrightness - brightnessStep > 0) {
            currentBrightness = currentBrightness - brightnessStep;
            applyBrightness(VideoPlayActivity.activity.getWindow(), currentBrightness);
            Log.d("touch", "volumeDown: " + currentBrightness);

        }
    }

    /**
     * Raises brightness by brightnessStep while the result stays at most 255. Example: 245 goes to
     * 255, but 250 stays, since 260 is over the limit.
     */
    private void increaseBrightness(float distanceY) {
        int currentBrightness = getCurrentBrightness();
        if (currentBrightness + brightnessStep <= 255) {
            currentBrightness = currentBrightness + brightnessStep;
            Log.e("activityheight1234", String.valueOf(currentBrightness));
            applyBrightness(VideoPlayActivity.activity.getWindow(), currentBrightness);
            Log.d("touch", "volumeUp: " + currentBrightness);
        }
    }

    /**
     * Writes the value to the system setting and also to this window, where screenBrightness is a
     * fraction, e.g. 128 / 255f ≈ 0.502. The bar is then read back from the system setting.
     */
    void applyBrightness(Window mywindow, int screenBrightnessValue) {
        Settings.System.putInt(
                getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS,
                screenBrightnessValue
        );
        WindowManager.LayoutParams layoutpars = mywindow.getAttributes();
        layoutpars.screenBrightness = screenBrightnessValue / 255f;
        mywindow.setAttributes(layoutpars);
        brightnessSeek.setProgress(Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    /**
     * Reads the system brightness, or 0 if the setting is missing, and moves the bar to match as a
     * side effect.
     */
    int getCurrentBrightness() {
        brightnessSeek.setProgress(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        Log.d("getCurrentBrightness: ", String.valueOf(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0)));
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }


    /* Decrease and increase the music stream volume by the swipe distance */
    private void decreaseVolume(float distanceY) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The step is the swipe's share of the screen height times three full volume ranges, cut
        // down to a whole number. With a maximum of 15 and a height of 2000 px, a 50 px move gives
        // 50 / 2000 * 15 * 3 = 1.125, which becomes 1 step. The cut-off part carries on to the
        // next move, so short moves add up.
        float volumeStep = distanceY / screenHeight * maxVolume * 3.0f - volumeRemainder;
        int audio = (int) volumeStep;
        volumeRemainder = audio - volumeStep;
        // Clamped at 0, so a long swipe down stops at mute.
        int volumeLevel = Math.max(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - audio, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
        Log.d("TAG", "volumeUp: " + volumeLevel);
        if (volumeLevel == 0) {
            volumeIcon.setImageResource(R.drawable.volume_off);
        } else {
            volumeIcon.setImageResource(R.drawable.volume_on);
        }
        volumeSeek.setProgress(volumeLevel);
        mediaPlayer.setVolume(volumeLevel, volumeLevel);
    }

    private void increaseVolume(float distanceY) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Mirror of decreaseVolume. Example: a move worth 1.125 steps with no carry gives 1 step
        // and leaves 0.125. A next move worth 0.9 becomes 1.025, another whole step, and leaves
        // 0.025.
        float volumeStep = distanceY / screenHeight * maxVolume * 3.0f + volumeRemainder;
        int audio = (int) volumeStep;
        volumeRemainder = volumeStep - audio;
        // Clamped at the stream maximum, so a long swipe up stops at full volume.
        int volumeLevel = Math.min(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + audio, maxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
        Log.d("TAG", "volumeUp: " + volumeLevel);
        volumeSeek.setProgress(volumeLevel);
        if (volumeLevel == 0) {
            volumeIcon.setImageResource(R.drawable.volume_off);
        } else {
            volumeIcon.setImageResource(R.drawable.volume_on);
        }
        mediaPlayer.setVolume(volumeLevel, volumeLevel);
    }

    /* Handles taps on the player; a confirmed single tap toggles the controls */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The detector also treats this listener as its double-tap listener, so
         * onSingleTapConfirmed fires only when no second tap follows, and a double tap does not
         * toggle the bars.
         */
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // While locked, taps leave the bars alone; the unlock button is the way out.
            if (!locked) {
                toggleControls();
            }
            Log.d(tag, "onSingleTapConfirmed: ");
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Consumes the double tap without any action.
            return true;
        }

    }


    /* Pinch to zoom the video */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Width and height of the surface as the pinch goes on, seeded by onScaleBegin and
         * multiplied by each scale factor.
         */
        private int viewHeight;
        private int viewWidth;


        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            try {
                brightnessEnabled = false;
                volumeEnabled = false;
                seekEnabled = false;
                controlsAllowed = true;
                brightnessIcon.setVisibility(View.GONE);
                brightnessSeek.setVisibility(View.GONE);
                volumeIcon.setVisibility(View.GONE);
                volumeSeek.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.GONE);
                forwardText.setVisibility(View.GONE);
                zoomText.setVisibility(View.VISIBLE);
                // Each event multiplies the previous result and truncates it to int, so a pinch
                // compounds. Example: 1080 wide at factor 1.1 gives 1188.
                viewWidth = (int) (viewWidth * detector.getScaleFactor());
                viewHeight = (int) (viewHeight * detector.getScaleFactor());

                // Below 300 px the size snaps back to the surface's current size and the surface
                // is not changed. At 10000 or more, the event is ignored.
                if (viewWidth < 300) {
                    viewWidth = surfaceView.getWidth();

                    viewHeight = surfaceView.getHeight();

                } else if (viewWidth < 10000) {
                    surfaceView.adjustSize(viewWidth, viewHeight);
                    surfaceLayoutParams.height = viewHeight;
                    surfaceLayoutParams.width = viewWidth;
                    surfaceView.invalidate();

                    zoomScale = zoomScale * detector.getScaleFactor();
                    // viewWidth is at least 300 in this branch and min(..., 8) is at most 8, so
                    // max returns viewWidth. The label therefore reads viewWidth / 10 rounded,
                    // e.g. 1188 px shows 119%.
                    zoomScale = Math.max(viewWidth, Math.min(zoomScale, 8));
                    zoomText.setText(Math.round(zoomScale / 10) + "%");
                }
            } catch (Exception e) {
            }
            return true;

        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            brightnessEnabled = false;
            volumeEnabled = false;
            seekEnabled = false;
            controlsAllowed = true;
            brightnessIcon.setVisibility(View.GONE);
            brightnessSeek.setVisibility(View.GONE);
            volumeIcon.setVisibility(View.GONE);
            volumeSeek.setVisibility(View.GONE);
            forwardLayout.setVisibility(View.GONE);
            forwardText.setVisibility(View.GONE);
            zoomText.setVisibility(View.VISIBLE);
            // Each pinch starts from the surface's current size, so zoom builds on the last
            // result.
            viewWidth = surfaceView.getWidth();
            viewHeight = surfaceView.getHeight();
            Log.d("onScaleBegin", "scale=" + detector.getScaleFactor() + ", w=" + viewWidth + ", h=" + viewHeight);
            return true;

        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.d("onScaleEnd", "scale=" + detector.getScaleFactor() + ", w=" + viewWidth + ", h=" + viewHeight);
        }

    }

    /**
     * Jumps forward 50 ms per pixel of the move. Example: a 20 px move gives (int)(100 * 20) / 2 =
     * 1000 ms past the current position. The target is shown in forwardText and mirrored on the
     * second bar.
     */
    public void fastForward(float distanceX) {
        if (mediaPlayer != null) {
            int position = mediaPlayer.getCurrentPosition();
            int value = (int) (100 * distanceX) / 2;
            int progress = position + value;
            forwardText.setText(formatTime(progress));
            Log.d("TAG", "forward: " + position + " +  " + value + " ==== " + progress + " ------------- " + distanceX + " ---- " + mediaPlayer.getDuration());
            secondarySeek.setProgress(progress);
            mediaPlayer.seekTo(progress);

        }
    }

    /**
     * Same scale backward: a 20 px move sets the target 1000 ms earlier than the current position.
     */
    public void rewind(float distanceX) {
        if (mediaPlayer != null) {
            int position = mediaPlayer.getCurrentPosition();
            int value = (int) (100 * distanceX) / 2;
            int progress = position - value;
            forwardText.setText(formatTime(progress));
            Log.d("TAG", "forward: " + position + " +  " + value + " ==== " + progress + " ------------- " + distanceX);

            secondarySeek.setProgress(progress);
            mediaPlayer.seekTo(progress);

        }
    }

    /**
     * Hours appear only when at least one full hour is present. Example: 3725000 ms gives 1:02:05,
     * and 125000 ms gives 02:05. Minutes wrap at 60 because hours carry the rest.
     */
    public static String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}

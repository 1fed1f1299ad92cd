/*
 * Robolectric tests that start VideoPlayActivity on the three sample videos and check what the
 * player shows and does. scan() installs the samples and lists them before each test, and play()
 * passes that list, a start index and the "folder" type to a new activity. The tests read the
 * playing state through the activity's static fields (mediaPlayer, surfaceView,
 * surfaceLayoutParams) and check saved state through Prefs after pause. Dialogs are found through
 * Robolectric shadows, and touches go through touch(). pointing() checks the arrow images on disk
 * and needs no activity.
 */
package com.demo.playvideo.Ui.Activityes;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.demo.playvideo.Extra.Prefs;
import com.demo.playvideo.Extra.VideoLister;
import com.demo.playvideo.model.VideoItem;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import device.Device;

import static com.demo.playvideo.Screens.idle;
import static com.demo.playvideo.Screens.waitSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    ArrayList<VideoItem> videos;

    @Before
    public void scan() {
        // The samples must be installed before getAllVideos runs, or the scan finds nothing and
        // every index given to play() is out of range.
        Device.install(Device.SAMPLES);
        // Beach (4 s), City (2 s), Party (3 s), as the scan sorts them by name.
        videos = new VideoLister(RuntimeEnvironment.getApplication()).getAllVideos();
    }

    /**
     * Starts the player at one index of the scanned list, with the list sent whole as the "Data"
     * extra. setup() runs create, start and resume; showSurface comes after it because it reads
     * the static surfaceView that the new activity holds.
     */
    ActivityController<VideoPlayActivity> play(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("type", "folder");
        intent.putExtra("Data", videos);
        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        Device.showSurface(VideoPlayActivity.surfaceView);
        return player;
    }

    static String title(VideoPlayActivity player) {
        return ((TextView) player.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void playsTheListFromTheGivenVideoAndMovesThroughIt() {
        // Index 1 in the Beach, City, Party order is City.
        ActivityController<VideoPlayActivity> controller = play(1);
        VideoPlayActivity player = controller.get();
        assertEquals("City.mp4", title(player));
        assertTrue(VideoPlayActivity.mediaPlayer.isPlaying());

        // The start button toggles playback, so two taps return it to playing.
        player.findViewById(R.id.start).performClick();
        assertFalse(VideoPlayActivity.mediaPlayer.isPlaying());
        player.findViewById(R.id.start).performClick();
        assertTrue(VideoPlayActivity.mediaPlayer.isPlaying());

        player.findViewById(R.id.next_layout).performClick();
        assertEquals("Party.mp4", title(player));
        player.findViewById(R.id.previous_layout).performClick();
        assertEquals("City.mp4", title(player));

        // City lasts 2 s, so after 3 s playback has moved on to Party. Party lasts 3 s, so 4 more
        // seconds run past the end of the last video, and the activity finishes instead of
        // wrapping round.
        waitSeconds(3);
        assertEquals("Party.mp4", title(player));
        assertFalse(player.isFinishing());
        waitSeconds(4);
        assertTrue(player.isFinishing());
        controller.pause();
        // Pausing saves the index of the last video played, here 2 for Party.
        assertEquals("2", Prefs.getString(player, "LAST_POSITON"));
        controller.stop().destroy();
        // Destroying the activity must stop the progress scheduler, or its task would outlive the
        // screen.
        assertTrue(player.progressScheduler.isShutdown());
    }

    @Test
    public void aVideoThatCannotPlaySaysSoAndThePlayerSkipsIt() throws Exception {
        // A file that is not a video is added, and the list is scanned again so it shows up. By
        // name the order becomes Beach, Broken, City, Party, so "next" from Beach lands on Broken.
        Files.write(Device.file("/storage/emulated/0/Movies/Broken.mp4").toPath(), "not a video".getBytes());
        videos = new VideoLister(RuntimeEnvironment.getApplication()).getAllVideos();
        VideoPlayActivity player = play(0).get();
        player.findViewById(R.id.next_layout).performClick();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Broken.mp4", shadowOf(error).getTitle().toString());
        assertEquals("This video can't play", shadowOf(error).getMessage().toString());
        // The dialog's positive button skips ahead past the broken video, to City.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("City.mp4", title(player));
        assertTrue(VideoPlayActivity.mediaPlayer.isPlaying());

        // Going back from City reaches Broken again; cancelling the dialog then skips backwards,
        // to Beach.
        player.findViewById(R.id.previous_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals("Beach.mp4", title(player));
    }

    @Test
    public void previousOnTheFirstVideoLeavesAndSavesItAsBackDoes() {
        // On index 0 there is no previous video, so the previous button finishes the activity.
        // Pausing then stores the title, the index "0" and the list as JSON, as the back button
        // does.
        ActivityController<VideoPlayActivity> controller = play(0);
        controller.get().findViewById(R.id.previous_layout).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause();
        assertEquals("Beach.mp4", Prefs.getString(controller.get(), "last_played_video"));
        assertEquals("0", Prefs.getString(controller.get(), "LAST_POSITON"));
        assertFalse(Prefs.getVideoListJson(controller.get()).isEmpty());
    }

    /**
     * In "URL" mode the path comes from the VURL extra, not from a list, and the title shows the
     * whole path.
     */
    @Test
    public void aUrlPlaysUnderItsOwnName() {
        String url = Device.file("/storage/emulated/0/Movies/City.mp4").getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("type", "URL");
        intent.putExtra("VURL", url);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        Device.showSurface(VideoPlayActivity.surfaceView);
        assertEquals(url, title(player));
        assertTrue(VideoPlayActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void theResumeDialogResumesWhereThePlayerWasLeft() {
        // With SHOW_RESUME at "0", starting the same video a second time shows a resume dialog.
        Prefs.putString(RuntimeEnvironment.getApplication(), "SHOW_RESUME", "0");
        ActivityController<VideoPlayActivity> first = play(0);
        // The first run plays for 2 s and is then left with back, which saves where it stopped.
        waitSeconds(2);
        first.get().onBackPressed();
        first.pause().stop().destroy();

        VideoPlayActivity again = play(0).get();
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Beach.mp4", shadowOf(resume).getTitle().toString());
        resume.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button resumes from the saved point, about 2000 ms with 100 ms of slack.
        assertEquals(2000, VideoPlayActivity.mediaPlayer.getCurrentPosition(), 100);
        assertTrue(VideoPlayActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void theSortSettingOrdersTheList() {
        // With selected_index 1 the list is ordered longest first: Beach (4 s), Party (3 s), City
        // (2 s).
        Prefs.putInt(RuntimeEnvironment.getApplication(), "selected_index", 1);
        VideoPlayActivity player = play(0).get();
        assertEquals("Beach.mp4", title(player));
        player.findViewById(R.id.next_layout).performClick();
        assertEquals("Party.mp4", title(player));
        player.findViewById(R.id.next_layout).performClick();
        assertEquals("City.mp4", title(player));
    }

    @Test
    public void gesturesAndButtonsControlThePicture() {
        VideoPlayActivity player = play(0).get();
        View screen = player.findViewById(R.id.main_layout);
        // A 40-pixel drag to the right from x = 100 seeks forward to about 2000 ms.
        touch(screen, MotionEvent.ACTION_DOWN, 100, 200);
        touch(screen, MotionEvent.ACTION_MOVE, 140, 201);
        idle();
        assertEquals(2000, VideoPlayActivity.mediaPlayer.getCurrentPosition(), 100);
        touch(screen, MotionEvent.ACTION_UP, 140, 201);

        AudioManager audio = (AudioManager) player.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // A vertical swipe 10 pixels from the right edge changes the volume, starting from 0 so
        // that any rise shows.
        float right = player.getResources().getDisplayMetrics().widthPixels - 10;
        touch(screen, MotionEvent.ACTION_DOWN, right, 400);
        touch(screen, MotionEvent.ACTION_MOVE, right - 1, 100);
        touch(screen, MotionEvent.ACTION_UP, right - 1, 100);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        // A slow swipe: many moves of a few pixels each add up.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        touch(screen, MotionEvent.ACTION_DOWN, right, 400);
        // Each move is 4 pixels up, and x wobbles between right and right - 1 because y % 8 / 4
        // alternates 1 and 0 (396 gives 1, 392 gives 0).
        for (int y = 396; y >= 100; y -= 4) {
            touch(screen, MotionEvent.ACTION_MOVE, right - y % 8 / 4, y);
        }
        touch(screen, MotionEvent.ACTION_UP, right, 100);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

        // An upward swipe near the left edge sets the brightness bar, here to 10.
        touch(screen, MotionEvent.ACTION_DOWN, 10, 400);
        touch(screen, MotionEvent.ACTION_MOVE, 11, 100);
        touch(screen, MotionEvent.ACTION_UP, 11, 100);
        assertEquals(10, ((SeekBar) player.findViewById(R.id.broght_seek)).getProgress());
        // Without the write-settings permission one swipe asks for it once.
        AppOpsManager appOps = (AppOpsManager) player.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED denies the write-settings permission. Two moves then happen in one swipe,
        // and only one dialog may be shown.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), player.getPackageName(), AppOpsManager.MODE_ERRORED);
        touch(screen, MotionEvent.ACTION_DOWN, 10, 400);
        touch(screen, MotionEvent.ACTION_MOVE, 11, 300);
        touch(screen, MotionEvent.ACTION_MOVE, 10, 200);
        touch(screen, MotionEvent.ACTION_UP, 10, 200);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();

        // Each tap on scale_layout moves the ratio icon one step, through scale, original, zoom
        // and strach in that order.
        int[] icons = {R.drawable.scale, R.drawable.original, R.drawable.zoom, R.drawable.strach};
        for (int icon : icons) {
            player.findViewById(R.id.scale_layout).performClick();
            assertEquals(icon, shadowOf(((android.widget.ImageView) player.findViewById(R.id.ratio)).getDrawable()).getCreatedFromResId());
        }
        // After the four taps the surface height equals the one kept in surfaceLayoutParams.
        assertEquals(VideoPlayActivity.surfaceLayoutParams.height, VideoPlayActivity.surfaceView.getLayoutParams().height);

        player.findViewById(R.id.fullscreeen_layout).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        View controls = player.findViewById(R.id.bottom_control);
        // Showing the controls starts a 3-second timer that hides them.
        VideoPlayActivity.toggleControls();
        assertEquals(View.VISIBLE, controls.getVisibility());
        waitSeconds(3);
        assertEquals(View.GONE, controls.getVisibility());
        // Hidden by a second tap before the timer: the timer shows them no more.
        VideoPlayActivity.toggleControls();
        VideoPlayActivity.toggleControls();
        waitSeconds(3);
        assertEquals(View.GONE, controls.getVisibility());

        // Locking covers the screen with the transparent view, and unlocking removes it.
        player.findViewById(R.id.lock_view).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.rel_transpernt_view).getVisibility());
        player.findViewById(R.id.ivunlock_view).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.rel_transpernt_view).getVisibility());
    }

    @Test
    public void eachArrowPointsTheWayItsControlGoes() throws Exception {
        // The message argument names the image, so a failure shows which arrow points the wrong
        // way.
        for (String left : new String[]{"pre", "pre_disable", "ic_back"}) {
            assertEquals(left, -1, pointing(left));
        }
        for (String right : new String[]{"next", "next_disable", "play"}) {
            assertEquals(right, 1, pointing(right));
        }
    }

    /**
     * 1 when the picture's point is on its right (its mass on the left), -1 when on its left.
     */
    static int pointing(String drawable) throws Exception {
        // The image is read from the source tree, so the test must run from the module directory.
        BufferedImage image = ImageIO.read(new File("src/main/res/drawable/" + drawable + ".png"));
        int balance = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Pixels with any alpha count; the top byte of getRGB is the alpha.
                if ((image.getRGB(x, y) >>> 24) > 0) {
                    // Columns left of width / 2 add 1 and the others subtract 1. With width 5,
                    // columns 0 and 1 count left and columns 2 to 4 count right.
                    balance += x < image.getWidth() / 2 ? 1 : -1;
                }
            }
        }
        // An even balance gives 0, which matches neither expected value, so a symmetric image
        // fails.
        return Integer.signum(balance);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same, and metaState is 0. The event is handled at once,
        // inside dispatchTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }
}

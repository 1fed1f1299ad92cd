/*
 * Drives the player screen as another app would: it resolves PlayerActivity from the manifest by
 * its component name, checks that it is exported, and starts it with an intent that carries no
 * extras. It then checks playback of the stub video, that playback survives a second surface, that
 * five-second seeks stop at both ends, that a tap shows and hides the controls, the fullscreen
 * switch, and that the media player is released on close.
 */
package com.demo.playvideo.Extra;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;

import com.playvideo.allformatvideoplayer.vlcplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import device.Device;

import static com.demo.playvideo.Screens.idle;
import static com.demo.playvideo.Screens.waitSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimplePlayerTest {

    /**
     * Clicks a seek button, runs the main looper so the seek lands, and allows 50 ms either way
     * around the expected position.
     */
    void press(PlayerActivity player, int button, int expectedMs) {
        player.findViewById(button).performClick();
        idle();
        assertEquals(expectedMs, PlayerActivity.mediaPlayer.getCurrentPosition(), 50);
    }

    @Test
    public void theHostStartsItByNameAndItPlaysItsFixedVideoInFiveSecondSteps() throws Exception {
        Device.install(Device.SAMPLES);
        // The stub is copied to the file the player opens; its 12-second length is what the
        // duration check below reads.
        Device.copy(new File("stubs/long.mp4"), Device.file("/storage/emulated/0/Movies/abcdefd/MyVideo1454472652.mp4"));
        Intent intent = new Intent().setComponent(new ComponentName("com.playvideo.allformatvideoplayer.vlcplayer", "com.demo.playvideo.Extra.PlayerActivity"));
        ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        assertTrue(entry.exported);
        // The class comes from the manifest entry, so the test follows whatever activity the
        // component name resolves to.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(entry.name).asSubclass(Activity.class), intent).setup();
        PlayerActivity player = (PlayerActivity) screen.get();
        Device.showSurface(PlayerActivity.surfaceView);
        assertTrue(PlayerActivity.mediaPlayer.isPlaying());
        assertEquals(12000, PlayerActivity.mediaPlayer.getDuration());
        // Away and back: the surface is made again and the video plays on. A phone's player
        // refuses a second prepare.
        shadowOf(PlayerActivity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        Device.showSurface(PlayerActivity.surfaceView);
        assertFalse(player.isFinishing());
        assertTrue(PlayerActivity.mediaPlayer.isPlaying());

        // Each seek moves 5000 ms from 0: 10000 + 5000 is held at the 12000 duration, and 2000 −
        // 5000 is held at 0.
        press(player, R.id.btn_forward, 5000);
        press(player, R.id.btn_forward, 10000);
        press(player, R.id.btn_forward, 12000);
        press(player, R.id.btn_backword, 7000);
        press(player, R.id.btn_backword, 2000);
        press(player, R.id.btn_backword, 0);

        View controls = player.findViewById(R.id.bottom_control);
        player.findViewById(R.id.parentview).performClick();
        assertEquals(View.GONE, controls.getVisibility());
        player.findViewById(R.id.parentview).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Advancing the looper clock two seconds runs the delayed hide, so controls that were
        // shown go away on their own.
        waitSeconds(2);
        assertEquals(View.GONE, controls.getVisibility());

        player.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // Held in a local so its state can still be read after the activity is destroyed.
        MediaPlayer playing = PlayerActivity.mediaPlayer;
        player.onBackPressed();
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }
}

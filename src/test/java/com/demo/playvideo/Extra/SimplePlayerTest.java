package com.demo.playvideo.Extra;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.playvideo.allformatvideoplayer.vlcplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import device.Device;

import static com.demo.playvideo.Screens.idle;
import static com.demo.playvideo.Screens.waitSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SimplePlayerTest {

    void press(PlayerActivity player, int button, int expectedMs) {
        player.findViewById(button).performClick();
        idle();
        assertEquals(expectedMs, PlayerActivity.mediaPlayer.getCurrentPosition(), 50);
    }

    @Test
    public void theHostStartsItByNameAndItPlaysItsFixedVideoInFiveSecondSteps() throws Exception {
        Device.install(Device.SAMPLES);
        Device.copy(new File("stubs/long.mp4"), Device.file("/storage/emulated/0/Movies/abcdefd/MyVideo1454472652.mp4"));
        Intent intent = new Intent().setComponent(new ComponentName("com.playvideo.allformatvideoplayer.vlcplayer", "com.demo.playvideo.Extra.PlayerActivity"));
        ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        assertTrue(entry.exported);
        PlayerActivity player = (PlayerActivity) Robolectric.buildActivity(Class.forName(entry.name).asSubclass(Activity.class), intent).setup().get();
        Device.showSurface(PlayerActivity.surfaceView);
        assertTrue(PlayerActivity.mediaPlayer.isPlaying());
        assertEquals(12000, PlayerActivity.mediaPlayer.getDuration());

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
        waitSeconds(2);
        assertEquals(View.GONE, controls.getVisibility());

        player.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }
}

/*
 * Opens the main, settings, about and video selection screens, then checks that none of them
 * closes, that no interstitial is loaded and that no dialog has appeared.
 */
package com.demo.playvideo.Ui.Activityes;

import android.app.Activity;

import com.demo.playvideo.Ui.videoselected.SelectVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import device.Device;

import static com.demo.playvideo.Screens.idle;
import static com.demo.playvideo.Screens.startMain;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void everyScreenThatAsksForAnAdOpensWithoutOne() throws Exception {
        MainActivity main = startMain();
        Activity[] screens = {main,
                Robolectric.buildActivity(SettingActivity.class).setup().get(),
                Robolectric.buildActivity(ActivityAboutUs.class).setup().get(),
                Robolectric.buildActivity(SelectVideoActivity.class).setup().get()};
        // Runs any work the screens posted while starting, so ad or dialog work that comes late
        // would show before the checks.
        idle();
        for (Activity screen : screens) {
            assertFalse(screen.isFinishing());
        }
        assertFalse(AdHelper.interstitialAd.isLoaded());
        assertNull(ShadowDialog.getLatestDialog());
    }
}

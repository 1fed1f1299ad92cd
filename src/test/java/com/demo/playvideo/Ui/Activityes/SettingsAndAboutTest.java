/*
 * Robolectric tests for the settings screen and the about screen. The settings test flips both
 * checkboxes and picks a resume choice, then builds a second SettingActivity to prove that each
 * choice was saved to Prefs and is read back on creation. Tapping the row layouts must toggle the
 * boxes just as tapping the boxes does.
 */
package com.demo.playvideo.Ui.Activityes;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.demo.playvideo.Extra.Prefs;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.demo.playvideo.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {

    @Test
    public void eachSettingShowsWhatTheAppDoesAndEveryTapTurnsItOver() {
        // A fresh install shows both boxes unchecked.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox lastPlayed = settings.findViewById(R.id.last_check);
        CheckBox autoRotate = settings.findViewById(R.id.check_folders);
        assertFalse(lastPlayed.isChecked());
        assertFalse(autoRotate.isChecked());
        lastPlayed.performClick();
        assertTrue(lastPlayed.isChecked());
        autoRotate.performClick();
        assertTrue(autoRotate.isChecked());
        settings.findViewById(R.id.resume_layout).performClick();
        MaterialDialog resume = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The resume dialog opens with the second choice selected.
        assertEquals(1, resume.getSelectedIndex());
        RecyclerView choices = resume.getRecyclerView();
        // The list is measured and laid out by hand, since without a layout pass it has no child
        // rows to click.
        choices.measure(0, 0);
        choices.layout(0, 0, 400, 400);
        choices.getChildAt(0).performClick();
        idle();

        // A new activity shows only what was stored in Prefs.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) settings.findViewById(R.id.last_check)).isChecked());
        // A checked last-played box is stored as "1".
        assertEquals("1", Prefs.getString(settings, "last_played"));
        assertTrue(((CheckBox) settings.findViewById(R.id.check_folders)).isChecked());
        // The auto-rotate box is stored the other way round: checked is "0".
        assertEquals("0", Prefs.getString(settings, "AUTO_ROTATED"));
        settings.findViewById(R.id.resume_layout).performClick();
        assertEquals(0, ((MaterialDialog) ShadowDialog.getLatestDialog()).getSelectedIndex());

        // Tapping the row, not the box, also turns the setting over and saves it.
        settings.findViewById(R.id.last_play).performClick();
        assertFalse(((CheckBox) settings.findViewById(R.id.last_check)).isChecked());
        assertEquals("0", Prefs.getString(settings, "last_played"));
        settings.findViewById(R.id.folder_layout).performClick();
        assertFalse(((CheckBox) settings.findViewById(R.id.check_folders)).isChecked());
        assertEquals("1", Prefs.getString(settings, "AUTO_ROTATED"));
    }

    @Test
    public void aboutShowsTheLabelAndVersion() {
        ActivityAboutUs about = Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
        assertEquals("Video Player (V 1.0)", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
    }
}

/*
 * Robolectric test of the path from the folder list in MainActivity to VideoListActivity, then to
 * the player and back. Rows are read through the Screens helpers, and the started player's Intent
 * is run for real and its result handed back, so the list can mark the video last played. It also
 * checks the long-press selection mode and how back leaves it.
 */
package com.demo.playvideo.Ui.Activityes;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.demo.playvideo.Extra.Prefs;
import com.demo.playvideo.model.VideoItem;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import device.Device;

import static com.demo.playvideo.Screens.next;
import static com.demo.playvideo.Screens.row;
import static com.demo.playvideo.Screens.rows;
import static com.demo.playvideo.Screens.startMain;
import static com.demo.playvideo.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Test
    public void aTappedFolderListsItsVideosAndATapPlaysOneOfThem() throws Exception {
        MainActivity main = startMain();
        Prefs.putInt(main, "size", 5);
        Prefs.putInt(main, "length", 1);
        // The first folder row is Movies; next() picks up the VideoListActivity the tap started.
        row((RecyclerView) main.findViewById(R.id.album_recyclerview), 0).performClick();
        VideoListActivity list = next(VideoListActivity.class).get();
        assertEquals("Movies", list.titleView.getText().toString());
        RecyclerView videos = list.findViewById(R.id.video_recyclerview);
        assertEquals(Arrays.asList("Beach.mp4", "City.mp4"), rows(videos));
        // City's row shows its 2-second duration as 00:02 and its file size.
        assertEquals("00:02", ((TextView) row(videos, 1).findViewById(R.id._time)).getText().toString());
        assertEquals("4.2 KB", ((TextView) row(videos, 1).findViewById(R.id.size)).getText().toString());
        // The thumbnail becomes visible only some time after the row, so the test waits for it.
        waitUntil(() -> row(videos, 0).findViewById(R.id.video_img).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(videos, 0).findViewById(R.id.video_img).getVisibility());
        assertEquals(View.GONE, row(videos, 0).findViewById(R.id.default_img).getVisibility());

        row(videos, 1).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        // The player gets the index of the tapped row together with the whole folder list.
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals("City.mp4", ((ArrayList<VideoItem>) play.getSerializableExtra("Data")).get(1).title);
        ActivityController<VideoPlayActivity> player = org.robolectric.Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
        Device.showSurface(VideoPlayActivity.surfaceView);
        player.get().onBackPressed();
        player.pause().stop().destroy();
        // The player's result, -1, is handed back by hand. After that the played row's name turns
        // the accent colour and the other row's does not.
        shadowOf(list).receiveResult(play, -1, null);
        int accent = list.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, ((TextView) row(videos, 1).findViewById(R.id.video_name)).getCurrentTextColor());
        assertFalse(accent == ((TextView) row(videos, 0).findViewById(R.id.video_name)).getCurrentTextColor());

        // A long press enters selection mode, and the title counts the selected rows.
        row(videos, 0).performLongClick();
        assertEquals("1 selected", list.titleView.getText().toString());
        // The first back only leaves selection mode; the second one finishes the activity.
        list.onBackPressed();
        assertEquals("Movies", list.titleView.getText().toString());
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}

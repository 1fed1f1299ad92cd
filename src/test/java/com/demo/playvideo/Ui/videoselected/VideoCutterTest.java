/*
 * Robolectric tests for SelectVideoActivity, the cutter's chooser, and for TrimmerActivity.
 * SelectVideoActivity shows a folder list and a file list through static ListViews. A file tap
 * opens the player while no folder is picked and the trimmer once one is, and back clears the
 * pick. The trimmer tests set the start and end bars of the K4LVideoTrimmer view and press its
 * save or cancel button. They then check the output file, its MediaStore row, the started player,
 * toasts and whether the activity finishes.
 */
package com.demo.playvideo.Ui.videoselected;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.demo.playvideo.Extra.Prefs;
import com.demo.playvideo.Extra.VideoLister;
import com.demo.playvideo.Ui.Activityes.TrimmerActivity;
import com.demo.playvideo.Ui.Activityes.VideoPlayActivity;
import com.demo.playvideo.model.VideoItem;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;
import device.MediaStoreProvider;
import life.knowledge4.videotrimmer.K4LVideoTrimmer;

import static com.demo.playvideo.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCutterTest {

    @Before
    public void phone() {
        Device.install(Device.SAMPLES);
        Device.allow();
    }

    /**
     * Builds every row from the adapter with no view to reuse, so rows off screen are read too.
     * Folder rows have folder_name and are rendered as "name - count - size"; other rows give only
     * video_name.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.folder_name);
            rows.add(name != null ? name.getText() + " - " + ((TextView) row.findViewById(R.id.no_video)).getText() + " - "
                    + ((TextView) row.findViewById(R.id.bucket_size)).getText()
                    : ((TextView) row.findViewById(R.id.video_name)).getText().toString());
        }
        return rows;
    }

    @Test
    public void listsFoldersWithSizesAndFilesAndOpensTheTrimmerFromAFolder() {
        // A dot-named copy in Private is a hidden video, and SHOW_HIDDEN_FOLDER at "1" makes the
        // scan include it.
        Device.copy(new File(Device.SAMPLES, "Camera/Party.mp4"), new File(Environment.getExternalStorageDirectory(), "Private/.clip.mp4"));
        Prefs.putString(RuntimeEnvironment.getApplication(), "SHOW_HIDDEN_FOLDER", "1");
        Prefs.putInt(RuntimeEnvironment.getApplication(), "size", 5);
        SelectVideoActivity cutter = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, cutter.findViewById(R.id.app_video_loading).getVisibility());
        // Folders are listed by name. Movies adds up Beach and City, so its size is the sum of the
        // two.
        assertEquals(Arrays.asList("Camera - 1 Video - 5.6 KB", "Movies - 2 Video - 11.1 KB", "Private - 1 Video - 5.6 KB"), rows(SelectVideoActivity.videoList));
        // The hidden file is shown as "clip ", without its leading dot and with a trailing space.
        assertEquals(Arrays.asList("Beach.mp4", "City.mp4", "clip ", "Party.mp4"), rows(SelectVideoActivity.fileList));

        // With no folder picked, a file tap opens the player. The list goes in the lower-case
        // "data" extra, next to the position of the tapped file.
        shadowOf(SelectVideoActivity.fileList).performItemClick(1);
        Intent play = shadowOf(cutter).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("City.mp4", ((ArrayList<VideoItem>) play.getSerializableExtra("data")).get(play.getIntExtra("position", -1)).title);

        // Picking folder 1, Movies, narrows the file list to it and shows its name as the title.
        shadowOf(SelectVideoActivity.videoList).performItemClick(1);
        assertEquals("Movies", cutter.titleView.getText().toString());
        assertEquals(Arrays.asList("Beach.mp4", "City.mp4"), rows(SelectVideoActivity.fileList));
        cutter.onBackPressed();
        assertEquals("Video Cutter", cutter.titleView.getText().toString());

        // Once a folder is picked, a file tap opens the trimmer with the file's path instead of
        // the player.
        shadowOf(SelectVideoActivity.videoList).performItemClick(1);
        shadowOf(SelectVideoActivity.fileList).performItemClick(1);
        Intent trim = shadowOf(cutter).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertTrue(trim.getStringExtra("EXTRA_VIDEO_PATH").endsWith("Movies/City.mp4"));
    }

    @Test
    public void eachStorageFolderAddsItsHiddenVideosOnce() {
        File root = Environment.getExternalStorageDirectory();
        Device.copy(new File(Device.SAMPLES, "Camera/Party.mp4"), new File(root, "Movies/.old.mp4"));
        Device.copy(new File(Device.SAMPLES, "Camera/Party.mp4"), new File(root, "Private/.clip.mp4"));
        Prefs.putString(RuntimeEnvironment.getApplication(), "SHOW_HIDDEN_FOLDER", "1");
        // Only the folders in the stored path list are scanned, so Camera's Party.mp4 is absent.
        // Each folder's hidden video appears once: old from Movies, clip from Private.
        Prefs.setStoragePaths(RuntimeEnvironment.getApplication(), "[\"" + root + "/Movies\",\"" + root + "/Private\"]");
        Prefs.setPathState(RuntimeEnvironment.getApplication(), root + "/Movies", "0");
        Prefs.setPathState(RuntimeEnvironment.getApplication(), root + "/Private", "0");
        Robolectric.buildActivity(SelectVideoActivity.class).setup();
        idle();
        assertEquals(Arrays.asList("Beach.mp4", "City.mp4", "clip ", "old "), rows(SelectVideoActivity.fileList));
    }

    /**
     * Opens the trimmer on a path relative to external storage.
     */
    static TrimmerActivity trimmer(String video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimmerActivity.class);
        intent.putExtra("EXTRA_VIDEO_PATH", new File(Environment.getExternalStorageDirectory(), video).getPath());
        return Robolectric.buildActivity(TrimmerActivity.class, intent).setup().get();
    }

    @Test
    public void saveWritesTheCutVideoRegistersItAndPlaysIt() {
        TrimmerActivity activity = trimmer("Movies/Beach.mp4");
        K4LVideoTrimmer view = activity.findViewById(R.id.timeLine);
        // The header shows the file name, two spaces and the duration (Beach lasts 4 s).
        assertEquals("Beach.mp4  00:04", ((TextView) view.getChildAt(0)).getText().toString());
        ((SeekBar) view.getChildAt(1)).setProgress(2000);
        ((SeekBar) view.getChildAt(2)).setProgress(4000);
        // Children 1 and 2 are the start and end bars in ms; child 3 saves. Cutting 2000 to 4000
        // ms should give a 2000 ms file.
        view.getChildAt(3).performClick();
        idle();

        File[] cut = new File(VideoLister.cutterDirectory).listFiles();
        assertEquals(1, cut.length);
        // The cut is measured from the file itself, within 50 ms.
        assertEquals(2000, MediaStoreProvider.readVideoInfo(cut[0])[0], 50);
        // The new file must have a MediaStore row, found by its path in _data.
        Cursor row = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"duration"}, "_data=?", new String[]{cut[0].getPath()}, null);
        assertTrue(row.moveToFirst());
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(cut[0].getPath(), ((ArrayList<VideoItem>) play.getSerializableExtra("data")).get(play.getIntExtra("position", -1)).path);
        assertEquals("Video saved at " + cut[0].getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesAndAnErrorShowsItsMessage() throws Exception {
        TrimmerActivity activity = trimmer("Camera/Party.mp4");
        K4LVideoTrimmer view = activity.findViewById(R.id.timeLine);
        ((SeekBar) view.getChildAt(1)).setProgress(2000);
        ((SeekBar) view.getChildAt(2)).setProgress(1000);
        view.getChildAt(3).performClick();
        idle();
        assertEquals("The end must come after the start", ShadowToast.getTextOfLatestToast());

        // Child 4 is cancel, which finishes the activity.
        view.getChildAt(4).performClick();
        assertTrue(activity.isFinishing());

        Files.write(new File(Environment.getExternalStorageDirectory(), "Movies/broken.mp4").toPath(), "not a video".getBytes());
        TrimmerActivity broken = trimmer("Movies/broken.mp4");
        idle();
        // A file that cannot be read as MP4 gives a toast, and the trimmer stays open.
        assertEquals("Can't open broken.mp4 as an MP4 video", ShadowToast.getTextOfLatestToast());
        assertFalse(broken.isFinishing());
    }
}

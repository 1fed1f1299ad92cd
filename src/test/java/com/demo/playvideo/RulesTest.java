/*
 * Checks rules spread over the app's classes without driving whole screens: size and time
 * formatting, duplicate finding, path hashing, numeric sorts, the cutter adapter's search over a
 * replaced list, and the included-folder filter of the video scan.
 */
package com.demo.playvideo;

import com.demo.playvideo.Extra.Prefs;
import com.demo.playvideo.Extra.VideoLister;
import com.demo.playvideo.Ui.Activityes.ActivityAboutUs;
import com.demo.playvideo.Ui.Activityes.MainActivity;
import com.demo.playvideo.Ui.Activityes.VideoPlayActivity;
import com.demo.playvideo.Ui.adapter.VideoAdapter;
import com.demo.playvideo.Ui.videoselected.FolderAdapter;
import com.demo.playvideo.Ui.videoselected.SelectVideoActivity;
import com.demo.playvideo.model.VideoItem;
import com.demo.playvideo.utils.TimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import android.os.Environment;

import device.Device;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void phone() {
        // VideoLister keeps the storage path it first sees, as on a phone.
        Device.install(Device.SAMPLES);
    }

    /**
     * A bare VideoItem whose title is its path, so checks by path and by title agree; its other
     * fields stay unset.
     */
    static VideoItem video(String path, String size) {
        VideoItem item = new VideoItem();
        item.path = path;
        item.title = path;
        item.size = size;
        return item;
    }

    @Test
    public void sizesAndTimesAreWrittenInTheirUnits() {
        // Zero gives "0" with no unit, and byte counts under 1024 stay in bytes with digit
        // grouping. 1536 is 1.5 × 1024, so "1.5 KB"; 3221225472 is 3 × 1024 × 1024 × 1024, so "3
        // GB". FolderAdapter writes 1024 as "1024.0 B", and 1572864 is 1.5 × 1024 × 1024.
        assertEquals("0", MainActivity.formatSize(0));
        assertEquals("1,023 B", MainActivity.formatSize(1023));
        assertEquals("1.5 KB", MainActivity.formatSize(1536));
        assertEquals("3 GB", MainActivity.formatSize(3221225472L));
        FolderAdapter folders = new FolderAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        assertEquals("1024.0 B", folders.formatSize(1024));
        assertEquals("1.5 MB", folders.formatSize(1572864));

        // formatDuration of −1500 must give an empty string rather than a negative time; the other
        // formatters each write an hour or more as h:mm:ss.
        assertEquals("01:05", TimeFormatter.format(65000));
        assertEquals("1:02:05", TimeFormatter.format(3725000));
        assertEquals("02:05", VideoPlayActivity.formatTime(125000));
        assertEquals("1:02:03", VideoAdapter.formatDuration(3723000));
        assertEquals("", VideoAdapter.formatDuration(-1500));
        assertEquals("1:02:05", com.demo.playvideo.Ui.videoselected.VideoAdapter.formatDuration(3725000));
    }

    @Test
    public void duplicatesAreListedOnceAndPathsHashWithoutCase() {
        // "/a" appears three times with different sizes and "/b" once, so one entry is expected
        // and "/b" is left out; an empty list gives an empty set.
        assertEquals(new HashSet<>(Arrays.asList(video("/a", "1"))),
                MainActivity.findDuplicates(Arrays.asList(video("/a", "1"), video("/b", "1"), video("/a", "2"), video("/a", "3"))));
        assertEquals(0, MainActivity.findDuplicates(new ArrayList<VideoItem>()).size());
        // Paths that differ only in letter case must hash alike, and the label lookup for an
        // unknown package gives "".
        assertEquals(VideoLister.hashPath("/Storage/DCIM"), VideoLister.hashPath("/storage/dcim"));
        assertEquals("", ActivityAboutUs.getAppLabel(RuntimeEnvironment.getApplication(), "no.such.app"));
    }

    @Test
    public void theSortsCompareAsNumbers() {
        // Sizes are strings: compared as text, "900" would come first, and 10000000000 is beyond
        // the int range, so each comparator must parse them as long numbers and put the largest
        // first. Each comparator sorts a fresh list.
        for (Comparator<VideoItem> bySize : Arrays.asList(VideoPlayActivity.bySizeDesc, VideoPlayActivity.byNumberDesc,
                MainActivity.sortBySize, SelectVideoActivity.sizeDescComparator, VideoLister.bySizeDesc)) {
            ArrayList<VideoItem> videos = new ArrayList<>(Arrays.asList(video("/b", "900"), video("/c", "80"), video("/a", "10000000000")));
            videos.get(1).duration = 9000;
            Collections.sort(videos, bySize);
            assertEquals(Arrays.asList("/a", "/b", "/c"), Arrays.asList(videos.get(0).path, videos.get(1).path, videos.get(2).path));
            // Only /c has a duration set, 9000, and it must lead, so the duration sort puts the
            // longest first.
            Collections.sort(videos, MainActivity.sortByDuration);
            assertEquals("/c", videos.get(0).path);
        }
        ArrayList<VideoItem> videos = new ArrayList<>(Arrays.asList(video("/b", "900"), video("/c", "80")));
        // A descending path sort puts "/c" before "/b".
        Collections.sort(videos, VideoPlayActivity.byPathDesc);
        assertEquals("/c", videos.get(0).path);
    }

    @Test
    public void theCuttersSearchFindsTheVideosOfItsNewList() throws Exception {
        com.demo.playvideo.Ui.videoselected.VideoAdapter adapter = new com.demo.playvideo.Ui.videoselected.VideoAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(video("/Beach", "1"))), false);
        // Filtering runs on a worker thread and publishes on the main looper, so waitUntil polls.
        // The second filter, run after updateList, must search the new list: "/Bay" matches "b"
        // regardless of case, and "/City" does not.
        adapter.getFilter().filter("b");
        Screens.waitUntil(() -> adapter.getCount() == 1);
        adapter.updateList(new ArrayList<>(Arrays.asList(video("/Bay", "1"), video("/City", "1"))), false);
        adapter.getFilter().filter("b");
        Screens.waitUntil(() -> ((VideoItem) adapter.getItem(0)).path.equals("/Bay"));
        assertEquals("/Bay", ((VideoItem) adapter.getItem(0)).path);
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void onlyVideosUnderAnIncludedFolderAreListed() {
        String root = Environment.getExternalStorageDirectory().getPath();
        // Movies is marked "0" and Camera "1", so only the two Movies samples come back, Beach
        // before City, with full paths.
        Prefs.setStoragePaths(RuntimeEnvironment.getApplication(), "[\"" + root + "/Movies\",\"" + root + "/Camera\"]");
        Prefs.setPathState(RuntimeEnvironment.getApplication(), root + "/Movies", "0");
        Prefs.setPathState(RuntimeEnvironment.getApplication(), root + "/Camera", "1");
        ArrayList<VideoItem> videos = new VideoLister(RuntimeEnvironment.getApplication()).getAllVideos();
        assertEquals(Arrays.asList("Beach.mp4", "City.mp4"), Arrays.asList(videos.get(0).title, videos.get(1).title));
        assertEquals(2, videos.size());
        assertEquals(new File(root, "Movies/Beach.mp4").getPath(), videos.get(0).path);
    }
}

/*
 * Drives the main screen over the sample videos, whose scan gives Movies with two videos and
 * Camera with one. The tests cover refresh, search and its clear control, selection with the
 * properties dialog and delete, and the colour of the folder last played after a round trip
 * through the folder list and player. They also cover the permission request before the first scan
 * and the menu.
 */
package com.demo.playvideo.Ui.Activityes;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.demo.playvideo.Extra.AppState;
import com.demo.playvideo.Extra.Prefs;
import com.demo.playvideo.Ui.adapter.SearchAdapter;
import com.demo.playvideo.model.VideoItem;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;

import static com.demo.playvideo.Screens.idle;
import static com.demo.playvideo.Screens.next;
import static com.demo.playvideo.Screens.row;
import static com.demo.playvideo.Screens.rows;
import static com.demo.playvideo.Screens.back;
import static com.demo.playvideo.Screens.startMain;
import static com.demo.playvideo.Screens.startMainScreen;
import static com.demo.playvideo.Screens.waitSeconds;
import static com.demo.playvideo.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void listsTheVideoFoldersAndRefreshShowsANewOne() throws Exception {
        MainActivity main = startMain();
        RecyclerView folders = main.findViewById(R.id.album_recyclerview);
        assertEquals(Arrays.asList("Movies - 2 Video", "Camera - 1 Video"), rows(folders));

        // One copy goes into a new folder and one straight into the storage root; the root file is
        // listed under "Internal Memory", and the new folders come after the existing ones.
        Device.copy(new File(Device.SAMPLES, "Camera/Party.mp4"), new File(Environment.getExternalStorageDirectory(), "Trips/Sea.mp4"));
        Device.copy(new File(Device.SAMPLES, "Camera/Party.mp4"), new File(Environment.getExternalStorageDirectory(), "Root.mp4"));
        main.findViewById(R.id.iv_action_refresh).performClick();
        // The refresh asks for the scan again, and runServices runs it before the rows are read.
        Device.runServices();
        assertEquals(Arrays.asList("Movies - 2 Video", "Camera - 1 Video", "Internal Memory - 1 Video", "Trips - 1 Video"), rows(folders));
        // The shared static list holds the same four folders.
        assertEquals(4, AppState.allFolders.size());
    }

    @Test
    public void searchListsEachMatchingTitleOnceInAnyCaseAndPlaysTheTappedOne() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.iv_action_refresh).performClick();
        Device.runServices();
        main.searchIcon.performClick();
        assertEquals(View.VISIBLE, main.searchBox.getVisibility());
        // The mixed-case "bEa" must match Beach.mp4 only; the filter works off the main thread, so
        // waitUntil polls until the count falls below the three sample videos.
        main.searchBox.setText("bEa");
        final SearchAdapter results = (SearchAdapter) main.searchBox.getAdapter();
        waitUntil(() -> results.getCount() < 3);
        assertEquals(Arrays.asList("Beach.mp4"), titles(results.getItems()));

        // Choosing the first suggestion starts the player with a one-video list under "data",
        // closes the search box, shows the refresh icon and turns off the home-as-up arrow.
        main.searchBox.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Arrays.asList("Beach.mp4"), titles((ArrayList<VideoItem>) play.getSerializableExtra("data")));
        assertEquals(View.GONE, main.searchBox.getVisibility());
        assertEquals(View.VISIBLE, main.refreshIcon.getVisibility());
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        main.searchIcon.performClick();
        // A lift two pixels from the right edge falls inside the clear icon's area, so the clear
        // listener closes the search and brings the title back.
        main.searchBox.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, main.searchBox.getWidth() - 2, 5, 0));
        assertEquals(View.GONE, main.searchBox.getVisibility());
        assertEquals(View.VISIBLE, main.titleText.getVisibility());
    }

    static List<String> titles(List<VideoItem> videos) {
        List<String> titles = new ArrayList<>();
        for (VideoItem video : videos) {
            titles.add(video.title);
        }
        return titles;
    }

    @Test
    public void selectedFoldersShowTheirPropertiesAndDeleteRemovesTheirVideos() throws Exception {
        MainActivity main = startMain();
        RecyclerView folders = main.findViewById(R.id.album_recyclerview);
        View bottomMenu = main.findViewById(R.id.lin_bottom_menu);
        // A long click on the first folder starts selection: the title counts the selection and
        // the bottom menu appears.
        row(folders, 0).performLongClick();
        assertEquals("1 selected", main.titleText.getText().toString());
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());

        waitSeconds(5);
        main.findViewById(R.id.menu_allselect).performClick();
        assertEquals("2 selected", main.titleText.getText().toString());
        // menu_share opens the properties dialog for both folders, showing three videos and a
        // total size formatted from their summed file sizes; selection ends when the dialog opens,
        // so the title returns to "Video Player".
        main.findViewById(R.id.menu_share).performClick();
        Dialog properties = ShadowDialog.getLatestDialog();
        assertEquals("3 videos", ((TextView) properties.findViewById(R.id.contain_name)).getText().toString());
        long total = 0;
        for (String video : new String[]{"Movies/Beach.mp4", "Movies/City.mp4", "Camera/Party.mp4"}) {
            total += new File(Device.SAMPLES, video).length();
        }
        assertEquals(MainActivity.formatSize(total), ((TextView) properties.findViewById(R.id.totalsize_name)).getText().toString());
        assertEquals("Video Player", main.titleText.getText().toString());

        row(folders, 1).performLongClick();
        // Deleting the Camera folder asks first; after the confirm and a rescan, only Movies is
        // listed and Party.mp4 is gone from storage.
        main.findViewById(R.id.menu_delete).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) sure.findViewById(android.R.id.message)).getText().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Device.runServices();
        assertEquals(Arrays.asList("Movies - 2 Video"), rows(folders));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Camera/Party.mp4").exists());

        row(folders, 0).performLongClick();
        // With a selection active, back only clears it; the next back, with nothing selected,
        // finishes the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(View.GONE, bottomMenu.getVisibility());
        assertEquals("Video Player", main.titleText.getText().toString());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theFolderLastPlayedIsColouredOnComingBackAndLastPlayPlaysItsVideo() throws Exception {
        ActivityController<MainActivity> screen = startMainScreen();
        MainActivity main = screen.get();
        // The "last_played" preference is set to "1" first, and the first folder's name is not in
        // the accent colour before a video from it is played.
        Prefs.putString(main, "last_played", "1");
        RecyclerView folders = main.findViewById(R.id.album_recyclerview);
        int accent = main.getResources().getColor(R.color.colorAccent);
        assertFalse(accent == ((TextView) row(folders, 0).findViewById(R.id.folder_name)).getCurrentTextColor());
        row(folders, 0).performClick();
        // Robolectric moves no lifecycle by itself, so each screen is paused and stopped as the
        // next one opens.
        screen.pause().stop();
        ActivityController<VideoListActivity> list = next(VideoListActivity.class);
        // Row 1 of the Movies list is City.mp4.
        row((RecyclerView) list.get().findViewById(R.id.video_recyclerview), 1).performClick();
        list.pause().stop();
        ActivityController<VideoPlayActivity> player = next(VideoPlayActivity.class);
        Device.showSurface(VideoPlayActivity.surfaceView);
        assertEquals("City.mp4", ((TextView) player.get().findViewById(R.id.title)).getText().toString());
        player.get().onBackPressed();
        player.pause().stop().destroy();
        // Hands the player's result back to the folder list, as the system would for its request,
        // before the list resumes and back returns to the main screen.
        shadowOf(list.get()).receiveResult(player.getIntent(), shadowOf(player.get()).getResultCode(), null);
        list.restart().resume();
        back(list, screen);
        // Back on the main screen, only the folder holding the played video, Movies, takes the
        // accent colour.
        assertEquals(accent, ((TextView) row(folders, 0).findViewById(R.id.folder_name)).getCurrentTextColor());
        assertFalse(accent == ((TextView) row(folders, 1).findViewById(R.id.folder_name)).getCurrentTextColor());

        // Last play opens the player again on City.mp4, and playback runs once the surface shows.
        main.findViewById(R.id.lin_last_play).performClick();
        VideoPlayActivity again = next(VideoPlayActivity.class).get();
        Device.showSurface(VideoPlayActivity.surfaceView);
        assertEquals("City.mp4", ((TextView) again.findViewById(R.id.title)).getText().toString());
        assertTrue(VideoPlayActivity.mediaPlayer.isPlaying());

        shadowOf(main).clickMenuItem(R.id.action_settings);
        screen.pause().stop();
        ActivityController<SettingActivity> settings = next(SettingActivity.class);
        // After the settings screen's last_play control is clicked, the main screen no longer
        // colours Movies when it resumes.
        settings.get().findViewById(R.id.last_play).performClick();
        back(settings, screen);
        assertFalse(accent == ((TextView) row(folders, 0).findViewById(R.id.folder_name)).getCurrentTextColor());
    }

    @Test
    public void theScanStartsOncePermissionsAreAllowed() throws Exception {
        Device.install(Device.SAMPLES);
        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        // AppOps refuses write-settings access, so a prompt for it is expected after the scan.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Without Device.allow, the activity asks for storage and phone state, and no scan service
        // starts yet.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        Device.allow();
        // Granting both in the result callback starts the scan, which lists the same two folders.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Device.runServices();
        assertEquals(Arrays.asList("Movies - 2 Video", "Camera - 1 Video"), rows((RecyclerView) main.findViewById(R.id.album_recyclerview)));
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(prompt.getText().toString().startsWith("Need write setting permission"));
    }

    @Test
    public void theMenuOpensSettingsAndAbout() throws Exception {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // next checks that each menu item opened its own screen.
        next(SettingActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_about);
        next(ActivityAboutUs.class);
    }
}

/*
 * Helpers that play the user's part in Robolectric tests: they set up the main screen with its
 * scan delivered, move activities through their lifecycle as back would, run the main looper, and
 * read rows out of a RecyclerView after forcing a layout.
 */
package com.demo.playvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.demo.playvideo.Ui.Activityes.MainActivity;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as the user: start the app, read rows, follow the screens it opens.
 */
public class Screens {

    /**
     * The main screen on the sample videos, permissions allowed, its scan delivered.
     */
    public static MainActivity startMain() throws Exception {
        return startMainScreen().get();
    }

    public static ActivityController<MainActivity> startMainScreen() throws Exception {
        // Permissions are allowed before the activity is built, so onCreate sees them granted;
        // runServices comes after, once the activity has asked for the scan.
        Device.install(Device.SAMPLES);
        Device.allow();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Device.runServices();
        return main;
    }

    /**
     * The user leaves the screen on top, as back does, and the one under it shows again.
     */
    public static void back(ActivityController<?> top, ActivityController<?> under) {
        top.get().onBackPressed();
        // Robolectric moves no lifecycle by itself, so the top screen is paused, stopped and
        // destroyed here, and the screen under it is restarted and resumed.
        top.pause().stop().destroy();
        under.restart().resume();
    }

    public static void idle() {
        // Runs every main-looper task that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitSeconds(int seconds) {
        // Moves the looper clock forward, running any delayed tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Each row's texts, joined as the user reads them: "Movies - 2 Video", or a video's name.
     */
    public static List<String> rows(RecyclerView list) {
        // A RecyclerView makes its row views only during layout, so the list is measured and laid
        // out at 480 by 2000 first; rows below that height are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.folder_name);
            // A row with a folder_name view is read as a folder row; any other row is read as a
            // video row.
            rows.add(name != null ? name.getText() + " - " + ((TextView) row.findViewById(R.id.no_video)).getText()
                    : ((TextView) row.findViewById(R.id.video_name)).getText().toString());
        }
        return rows;
    }

    public static View row(RecyclerView list, int position) {
        // Called for its layout; the position is a child index, which matches the adapter position
        // while the list starts at its first row.
        rows(list);
        return list.getChildAt(position);
    }

    /**
     * The screen the app asked to open, opened.
     */
    public static <T extends Activity> ActivityController<T> next(Class<T> screen) {
        // Takes the next unread start request, so each call reads a later one; the same intent,
        // with its extras, opens the screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Waits for work the app does on other threads, such as a search filter, to show.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 times, 10 ms apart, or about five seconds; it does not fail by itself
        // when time runs out and leaves that to the caller's asserts.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}

/*
 * Plays the phone's part in a Robolectric test. install stages the sample videos as external
 * storage and backs the media store and the media player with them, and file maps phone paths onto
 * that staging folder. runServices and showSurface stand in for the system, and each then idles
 * the main looper so that work posted to it runs before the test goes on.
 */
package device;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part of a run, as a phone plays it: the user's Allow, the video files on its
 * storage, its media store and media player, and the services the app starts.
 */
public class Device {
    public static final File SAMPLES = new File("stubs/videos");
    /**
     * The phone's storage: one place for every run, as /storage/emulated/0 is on a phone.
     */
    static final File STORAGE = new File("target/phone/storage/emulated/0").getAbsoluteFile();

    /**
     * Puts the videos under folder on the storage and starts the media store and player on them.
     */
    public static void install(File folder) {
        // Clears an earlier run's files, which the media store's scan would otherwise pick up.
        delete(STORAGE);
        // Set before the copy and the provider, since Device.file and the provider's scan both
        // read the external storage directory.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        copy(folder, STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The shadow player asks this for each data source, whose private dataSource field holds
        // the path the app gave. An existing file gets its MP4 length in ms, or 0 if it is
        // unreadable, and a missing file gets null.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            File file = file(ReflectionHelpers.getField(dataSource, "dataSource"));
            return file.isFile() ? new ShadowMediaPlayer.MediaInfo((int) MediaStoreProvider.readVideoInfo(file)[0], 0) : null;
        });
        // Runs each AsyncTask's background work on the calling thread, so that work has finished
        // when execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The user taps Allow.
     */
    public static void allow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * A path on the phone's storage, as "/storage/emulated/0/..." names it.
     */
    public static File file(String path) {
        String root = "/storage/emulated/0";
        // For example "/storage/emulated/0/Movies/a.mp4" becomes STORAGE/Movies/a.mp4 once install
        // has set the directory, and any path without that prefix is used as it is.
        return path.startsWith(root) ? new File(Environment.getExternalStorageDirectory() + path.substring(root.length())) : new File(path);
    }

    /**
     * Runs each service the app asked to start, and waits for what each hands back to the main
     * thread.
     */
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends only once all
        // starts are handled, including starts made by the services run here.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = Robolectric.buildService(service, intent).create().startCommand(0, 1);
            // Waits up to 1000 times 10 ms, about 10 s, for the service to call stopSelf, since
            // its work may run on another thread, and then goes on regardless.
            for (int i = 0; i < 1000 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The window system gives the view its surface.
     */
    public static void showSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Iterates over a copy, since a callback may add callbacks to the holder or remove them.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Deletes depth first because File.delete removes only empty folders; a missing file has no
     * children, and a failed delete is ignored.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void copy(File from, File to) {
        try {
            if (from.isDirectory()) {
                to.mkdirs();
                for (File child : from.listFiles()) {
                    copy(child, new File(to, child.getName()));
                }
            } else {
                to.getParentFile().mkdirs();
                Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

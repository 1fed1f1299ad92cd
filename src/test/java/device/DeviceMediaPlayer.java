/*
 * Shadows MediaPlayer.prepare so that a source whose media info has zero length fails as it would
 * on a phone, while any other source prepares as ShadowMediaPlayer does.
 */
package device;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;

/**
 * The device's part: a phone's MediaPlayer takes any file as its source, but fails to prepare one
 * that holds no readable video, with an IOException.
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void prepare() {
        // The media info Device.install gave the source holds the length it read from the file.
        if (getMediaInfo().duration == 0) {
            DeviceMediaPlayer.<RuntimeException>fail(new IOException("Prepare failed.: status=0x1"));
        }
        super.prepare();
    }

    /**
     * Throws the IOException that MediaPlayer.prepare declares, which this override can't.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Exception> void fail(Exception e) throws E {
        // The cast to E is unchecked and erased, so the IOException is thrown unchanged, with no
        // check at run time.
        throw (E) e;
    }
}

/*
 * Shadows MediaMetadataRetriever: a source must map through Device.file to an existing file, and
 * each extractMetadata call rereads that file's MP4 header.
 */
package device;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * The device's part: a phone's MediaMetadataRetriever reads the real file.
 */
@Implements(MediaMetadataRetriever.class)
public class DeviceMetadataRetriever {
    private File file;

    @Implementation
    protected void setDataSource(String path) {
        file = Device.file(path);
        if (!file.isFile()) {
            throw new IllegalArgumentException("No such file: " + path);
        }
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        // Only the Uri's path is used, as a file path, and the context is ignored.
        setDataSource(uri.getPath());
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        long[] info = MediaStoreProvider.readVideoInfo(file);
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(info[0]);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return String.valueOf(info[1]);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return String.valueOf(info[2]);
            default:
                // Other keys give null, and a file with no readable MP4 gives "0" for all three
                // keys.
                return null;
        }
    }

    /**
     * Nothing to free, since each read opens and closes the file itself.
     */
    @Implementation
    protected void release() {
    }
}

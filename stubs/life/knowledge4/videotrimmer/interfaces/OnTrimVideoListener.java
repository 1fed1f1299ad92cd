package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

/**
 * Replacement for the video trimmer library (not served here): what the trimmer tells its host.
 */
public interface OnTrimVideoListener {
    void onTrimStarted();

    /**
     * The cut file's path, as a Uri.
     */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}

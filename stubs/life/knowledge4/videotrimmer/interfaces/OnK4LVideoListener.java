package life.knowledge4.videotrimmer.interfaces;

/**
 * Replacement for the video trimmer library (not served here): the video is loaded.
 */
public interface OnK4LVideoListener {
    void onVideoPrepared();
}

/*
 * Gives a SurfaceView a size that is set from code.
 */
package com.demo.playvideo.Extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * A SurfaceView that the player resizes for its scale modes and pinch zoom.
 */
public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reuses the view's current layout params, so they must already exist; setLayoutParams then
     * asks for a new layout at the given width and height.
     */
    public void adjustSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}

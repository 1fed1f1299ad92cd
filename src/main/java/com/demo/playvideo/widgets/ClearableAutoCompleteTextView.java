/*
 * Puts a clear icon in the end drawable slot and treats a touch lifted over it as a clear request,
 * which goes to the listener instead of the text field.
 */
package com.demo.playvideo.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * A search box with a clear control at its end; a tap on the control calls the OnClearListener.
 */
public class ClearableAutoCompleteTextView extends AutoCompleteTextView {

    public interface OnClearListener {
        void onClear();
    }

    private OnClearListener onClearListener;

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable clearIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right-hand drawable set in the constructor; it must stay set, because its
        // width is read below.
        Drawable clearIcon = getCompoundDrawables()[2];
        // The icon's area starts its intrinsic width inside the right padding: with width 480,
        // padding 8 and an icon 32 wide, x from 440 on counts. Without a listener, every touch
        // goes to the text field.
        if (event.getAction() == MotionEvent.ACTION_UP && onClearListener != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            onClearListener.onClear();
            return true;
        }
        return super.onTouchEvent(event);
    }
}

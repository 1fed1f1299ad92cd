/*
 * Turns a millisecond count into a clock string.
 */
package com.demo.playvideo.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Formats a time in milliseconds as "mm:ss", or "h:mm:ss" from an hour up.
 */
public class TimeFormatter {
    Context context;

    public TimeFormatter(Context context) {
        this.context = context;
    }

    /**
     * Integer division drops the leftover milliseconds. 65000 gives 65 s and "01:05"; 3725000
     * gives 3725 s, which is 1 hour, 62 % 60 = 2 minutes and 5 seconds, so "1:02:05".
     */
    public static String format(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, (totalSeconds / 60) % 60, totalSeconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", (totalSeconds / 60) % 60, totalSeconds % 60);
    }
}

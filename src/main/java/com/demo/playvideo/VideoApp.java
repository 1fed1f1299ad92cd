/*
 * Keeps the running Application in a static field; getInstance returns null until onCreate has
 * run.
 */
package com.demo.playvideo;

import android.app.Application;

public class VideoApp extends Application {
    private static VideoApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static VideoApp getInstance() {
        return instance;
    }
}

/*
 * Answers the app's feature questions: the purchase check is fixed, ads follow it, and the cache
 * flag depends on whether Prefs holds a media cache string.
 */
package com.demo.playvideo.Extra;

import android.content.Context;

/**
 * The app's purchase and cache flags.
 */
public class AppConfig {
    Context context;

    public AppConfig(Context context) {
        this.context = context;
    }

    /**
     * The purchase check. No billing service is part of this app, so it answers unpaid.
     */
    public boolean isPremium() {
        return false;
    }

    /**
     * True once a scanned media list has been cached.
     */
    public boolean isCacheEnabled() {
        return !Prefs.getMediaCache(context).equals("");
    }

    public boolean shouldShowAds() {
        // With isPremium fixed at false, this is always true.
        return !isPremium();
    }
}

package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (not served here). The stand-in ad never calls it.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}

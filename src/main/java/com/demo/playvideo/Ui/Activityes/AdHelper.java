/*
 * Drives interstitial ads from the Google Mobile Ads SDK around one shared static InterstitialAd.
 * loadAd creates and requests that shared ad, and its listener calls loadAd again whenever loading
 * fails or the ad is closed, so each outcome is followed by a fresh request. showAd shows the
 * shared ad when it is ready; when it is not, or loadAd has never run, it requests a separate
 * one-off ad that shows itself as soon as it loads.
 */
package com.demo.playvideo.Ui.Activityes;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

public class AdHelper {
    /**
     * Null until the first loadAd call; each loadAd call replaces it with a new instance.
     */
    public static InterstitialAd interstitialAd;
    public static int clickCount = 0;
    public static int adInterval = 18;
    public static int showCount = 0;
    public static int loadCount = 0;
    public static int retryCount = 0;

    public static void loadAd(final String adInter, final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adInter);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The retry reads the unit id from R.string.inter_ad rather than reusing the
                // adInter argument.
                loadAd(context.getResources().getString(R.string.inter_ad), context);

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests the next ad as soon as this one is dismissed, so a later showAd can
                // find one already loaded.
                loadAd(context.getResources().getString(R.string.inter_ad), context);


            }
        });
    }

    // Shows the cached interstitial if it is ready, otherwise loads a separate one and shows it once loaded
    public static void showAd(final Context context) {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                // This one-off ad is kept only in a local, so the shared interstitialAd is left as
                // it was.
                final InterstitialAd ad = new InterstitialAd(context);
                ad.setAdUnitId(context.getResources().getString(R.string.inter_ad));
                AdRequest adRequest = new AdRequest.Builder().build();
                ad.loadAd(adRequest);
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        ad.show();
                    }
                });


            }

        }else {
            final InterstitialAd ad = new InterstitialAd(context);
            ad.setAdUnitId(context.getResources().getString(R.string.inter_ad));
            AdRequest adRequest = new AdRequest.Builder().build();
            ad.loadAd(adRequest);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ad.show();
                }
            });
        }
    }
}

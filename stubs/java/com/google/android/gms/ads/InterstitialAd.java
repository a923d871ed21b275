/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (a full-screen ad from an ad service no
 * machine here reaches). Loading always ends in "no ad available": the listener gets
 * onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main thread and isLoaded() stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** A full-screen interstitial ad. */
public final class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    /** The context is not needed: nothing is ever shown. */
    public InterstitialAd(Context context) {
    }

    /** The ad unit is not needed: no ad service is asked. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Asks for an ad. No ad service is reachable, so the listener set at answer time is told
     * onAdFailedToLoad(ERROR_CODE_NO_FILL), posted to the main thread like the SDK's callbacks.
     */
    public void loadAd(AdRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("AdRequest must not be null");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Never true: no ad is ever received. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad if one is loaded; as none ever is, it only logs a warning, as the SDK does. */
    public void show() {
        if (!isLoaded()) {
            Log.w(TAG, "The interstitial has not loaded; nothing to show.");
        }
    }
}

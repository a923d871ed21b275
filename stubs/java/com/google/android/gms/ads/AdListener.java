/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: the callbacks an ad reports its loading
 * to. Subclasses override the ones they need.
 */
package com.google.android.gms.ads;

/** Receives the outcome of loading an ad. Both callbacks do nothing unless overridden. */
public abstract class AdListener {

    /** An ad was received and can be shown. */
    public void onAdLoaded() {
    }

    /** No ad was received; errorCode is an AdRequest.ERROR_CODE_* value. */
    public void onAdFailedToLoad(int errorCode) {
    }
}

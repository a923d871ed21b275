/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (an ad service no machine here reaches):
 * a request built with AdRequest.Builder, plus the SDK's "no fill" load error code.
 */
package com.google.android.gms.ads;

/** An ad request; built with {@link Builder}. */
public final class AdRequest {

    /** The ad server answered, but had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

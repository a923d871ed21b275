/*
 * Stand-in for the Google Maps Android API (a map renderer):
 * makes marker icons.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Factory of BitmapDescriptors. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("null image");
        }
        return new BitmapDescriptor();
    }
}

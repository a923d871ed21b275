/*
 * Stand-in for the Google Maps Android API (not served by any registry, and a map renderer): 
 * a marker icon (a bitmap, or the default pin in a hue).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image; made by BitmapDescriptorFactory. */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /**
     * The stand-in's rendering hook (used by MapView to draw the marker): the icon's bitmap, or
     * null for the default pin, which is then drawn as a dot of {@link #getHue()}.
     */
    public Bitmap toBitmap() {
        return bitmap;
    }

    /** The default pin's hue in degrees (0..360). */
    public float getHue() {
        return hue;
    }
}

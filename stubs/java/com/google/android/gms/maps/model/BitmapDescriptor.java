/*
 * Stand-in for the Google Maps Android API (not served by any registry, and a map renderer): 
 * a marker icon (a bitmap, a drawable resource, or the default pin in a hue).
 */
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A marker image; made by BitmapDescriptorFactory. */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /**
     * The stand-in's rendering hook (used by MapView to draw the marker): the icon's bitmap, or
     * null for the default pin, which is then drawn as a dot of {@link #getHue()}.
     */
    public Bitmap toBitmap(Resources resources) {
        if (bitmap != null) {
            return bitmap;
        }
        if (resourceId != 0 && resources != null) {
            return BitmapFactory.decodeResource(resources, resourceId);
        }
        return null;
    }

    /** The default pin's hue in degrees (0..360). */
    public float getHue() {
        return hue;
    }
}

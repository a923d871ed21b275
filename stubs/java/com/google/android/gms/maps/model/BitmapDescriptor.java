/*
 * Stand-in for the Google Maps Android API (a map renderer):
 * a marker icon. Nothing is drawn, so it holds nothing.
 */
package com.google.android.gms.maps.model;

/** A marker image; made by BitmapDescriptorFactory. */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}

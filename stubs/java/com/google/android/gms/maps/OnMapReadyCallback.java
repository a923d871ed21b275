/*
 * Stand-in for the Google Maps Android API (a map renderer):
 * told when a map is ready to use.
 */
package com.google.android.gms.maps;

/** Callback of MapView.getMapAsync, called on the main thread. */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}

/*
 * Stand-in for the Google Maps Android API (not served by any registry, and a map renderer): 
 * the Web Mercator projection the stand-in uses to place the camera and markers on screen.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** World coordinates as fractions (0..1) of the whole map, x eastwards and y southwards. */
final class Mercator {

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;
    /** Size of the whole world at zoom 0, in dp. */
    static final double TILE_SIZE_DP = 256.0;

    private Mercator() {
    }

    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return 90.0 - Math.toDegrees(2.0 * Math.atan(Math.exp((y - 0.5) * 2.0 * Math.PI)));
    }

    /** Width of the whole world in pixels at this zoom. */
    static double worldSize(float zoom, float density) {
        return TILE_SIZE_DP * density * Math.pow(2.0, zoom);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Screen offset in pixels of point from the camera target (x in [0], y in [1]). */
    static double[] offset(LatLng target, LatLng point, float zoom, float density) {
        double world = worldSize(zoom, density);
        double dx = x(point.longitude) - x(target.longitude);
        // Take the shorter way round the world.
        dx = dx - Math.floor(dx + 0.5);
        double dy = y(point.latitude) - y(target.latitude);
        return new double[] {dx * world, dy * world};
    }

    /** The point at a screen offset in pixels from the camera target. */
    static LatLng fromOffset(LatLng target, double dxPx, double dyPx, float zoom, float density) {
        double world = worldSize(zoom, density);
        double xf = x(target.longitude) + dxPx / world;
        double yf = Math.max(0.0, Math.min(1.0, y(target.latitude) + dyPx / world));
        return new LatLng(latitude(yf), longitude(xf));
    }
}

/*
 * Stand-in for the Google Maps Android API (not served by any registry, and a map renderer): 
 * a camera move, made by CameraUpdateFactory and applied by GoogleMap.moveCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A new target, optionally a new zoom, or bounds to fit. */
public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int paddingPx;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int paddingPx) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.paddingPx = paddingPx;
    }

    /**
     * The camera after this update, from the current one and the map's size in pixels (0 when
     * not laid out yet). Bounds centre the camera on the bounds' centre and, when the size is
     * known, zoom so that the bounds fit inside the map less the padding.
     */
    CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
        if (bounds == null) {
            float newZoom = zoom != null ? Mercator.clampZoom(zoom) : current.zoom;
            return new CameraPosition(target, newZoom);
        }
        LatLng center = bounds.getCenter();
        float newZoom = current.zoom;
        int availableWidth = widthPx - 2 * paddingPx;
        int availableHeight = heightPx - 2 * paddingPx;
        if (availableWidth > 0 && availableHeight > 0) {
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) {
                lngSpan += 360.0;
            }
            double xFraction = lngSpan / 360.0;
            double yFraction = Mercator.y(bounds.southwest.latitude) - Mercator.y(bounds.northeast.latitude);
            double zoomX = xFraction > 0
                    ? log2(availableWidth / (Mercator.TILE_SIZE_DP * density * xFraction)) : Mercator.MAX_ZOOM;
            double zoomY = yFraction > 0
                    ? log2(availableHeight / (Mercator.TILE_SIZE_DP * density * yFraction)) : Mercator.MAX_ZOOM;
            newZoom = Mercator.clampZoom((float) Math.min(zoomX, zoomY));
        }
        return new CameraPosition(center, newZoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}

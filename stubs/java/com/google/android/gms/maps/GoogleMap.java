/*
 * Stand-in for the Google Maps Android API (not served by any registry, and a map renderer): the
 * map object. It keeps its markers, camera and listeners for real; MapView draws them. Tests see
 * the markers through getMarkers() and click one through performMarkerClick(Marker).
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A map: markers, camera, my-location switch and click listeners. Use it on the main thread. */
public final class GoogleMap {

    /** Told when a marker is clicked; return true to stop the default (centre + info window). */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Told when a marker's info window is clicked. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Told after each camera change (a move, or the user dragging the map). */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), Mercator.MIN_ZOOM);
    private boolean myLocationEnabled;
    private Marker infoWindowMarker;
    private int nextMarkerId;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    /** The view showing this map (for its size and redraws); null until one is attached. */
    private View view;

    GoogleMap() {
    }

    void attach(View view) {
        this.view = view;
        redraw();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] holder = new Marker[1];
        Marker marker = new Marker("m" + (nextMarkerId++), options, new Runnable() {
            @Override
            public void run() {
                removeMarker(holder[0]);
            }
        });
        holder[0] = marker;
        markers.add(marker);
        redraw();
        return marker;
    }

    private void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
        }
        redraw();
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        redraw();
    }

    /** The markers on the map, oldest first (a read-only view). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void moveCamera(CameraUpdate update) {
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        setCamera(update.apply(cameraPosition, width, height, density()));
    }

    /** Moves the camera at once (the stand-in does not animate). */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    void setCamera(CameraPosition position) {
        cameraPosition = position;
        redraw();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(position);
        }
    }

    /**
     * Turns the my-location layer on or off. Like the real map, turning it on needs a location
     * permission: without ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION it throws SecurityException.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && view != null) {
            int pid = Process.myPid();
            int uid = Process.myUid();
            boolean granted = view.getContext().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid)
                    == PackageManager.PERMISSION_GRANTED
                    || view.getContext().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid)
                    == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
            }
        }
        myLocationEnabled = enabled;
        redraw();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /**
     * What a tap on the marker does (MapView calls it; tests may too): the marker click listener
     * is told, and unless it returns true the camera centres on the marker and its info window
     * opens. A marker no longer on the map is ignored.
     */
    public void performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        infoWindowMarker = marker;
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    /** What a tap on a marker's open info window does: the info window click listener is told. */
    public void performInfoWindowClick(Marker marker) {
        if (markers.contains(marker) && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    void closeInfoWindow() {
        if (infoWindowMarker != null) {
            infoWindowMarker = null;
            redraw();
        }
    }

    private float density() {
        return view != null ? view.getResources().getDisplayMetrics().density : 1.0f;
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }
}

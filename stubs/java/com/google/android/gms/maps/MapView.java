/*
 * Stand-in for the Google Maps Android API (a map renderer): the
 * map view, a plain coloured FrameLayout holding its GoogleMap. It draws nothing and takes no
 * touches; the lifecycle calls are no-ops, except that onDestroy drops pending getMapAsync callbacks.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view holding a GoogleMap. */
public class MapView extends FrameLayout {

    private final GoogleMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, new GoogleMap());
    }

    /** Used by MapFragment, whose map exists before its view. */
    MapView(Context context, GoogleMap map) {
        this(context, null, map);
    }

    private MapView(Context context, AttributeSet attrs, GoogleMap map) {
        super(context, attrs);
        this.map = map;
        map.context = context;
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
    }

    /** The map this view holds (never null). */
    public GoogleMap getMap() {
        return map;
    }

    /** Hands the map to the callback on the main thread, after the current message. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Drops pending getMapAsync callbacks. */
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}

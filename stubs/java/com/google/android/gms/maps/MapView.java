/*
 * Stand-in for the Google Maps Android API (not served by any registry, and a map renderer): the
 * map view. It has no tiles: it draws a plain grid that moves with the camera, the markers (their
 * icons, or a coloured dot for the default pin) and the open info window. Dragging pans the
 * camera; tapping a marker clicks it (a tap on its open info window does nothing). Like the real view it must be given the
 * host's lifecycle calls (onCreate, onResume, onPause, onDestroy, ...); it draws the map and takes
 * touches only while resumed.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/** A view showing a GoogleMap. */
public class MapView extends FrameLayout {

    private static final String STATE_LAT = "com.google.android.gms.maps.MapView.lat";
    private static final String STATE_LNG = "com.google.android.gms.maps.MapView.lng";
    private static final String STATE_ZOOM = "com.google.android.gms.maps.MapView.zoom";

    private final GoogleMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF infoWindowRect = new RectF();
    private final float density;
    private final int touchSlop;
    private boolean resumed;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, new GoogleMap());
    }

    /** Used by MapFragment, whose map exists before its view. */
    MapView(Context context, GoogleMap map) {
        this(context, null, 0, map);
    }

    private MapView(Context context, AttributeSet attrs, int defStyle, GoogleMap map) {
        super(context, attrs, defStyle);
        this.map = map;
        this.density = getResources().getDisplayMetrics().density;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setClickable(true);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        map.attach(this);
    }

    /** The map this view shows (never null). */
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

    /** Restores the camera saved by onSaveInstanceState, if the bundle holds one. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(STATE_LAT), savedInstanceState.getDouble(STATE_LNG));
            map.setCamera(new CameraPosition(target, savedInstanceState.getFloat(STATE_ZOOM)));
        }
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onPause() {
        resumed = false;
        dragging = false;
        invalidate();
    }

    /** Drops pending getMapAsync callbacks. */
    public void onDestroy() {
        resumed = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Nothing to drop: the icons are the bitmaps they were made from. */
    public void onLowMemory() {
    }

    /** Saves the camera for onCreate. */
    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(STATE_LAT, camera.target.latitude);
        outState.putDouble(STATE_LNG, camera.target.longitude);
        outState.putFloat(STATE_ZOOM, camera.zoom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!resumed) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        drawGrid(canvas, camera, cx, cy);

        List<Marker> markers = map.getMarkers();
        for (Marker marker : markers) {
            double[] offset = Mercator.offset(camera.target, marker.getPosition(), camera.zoom, density);
            float x = cx + (float) offset[0];
            float y = cy + (float) offset[1];
            Bitmap icon = icon(marker.getIcon());
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.HSVToColor(new float[] {marker.getIcon().getHue(), 0.9f, 0.9f}));
                canvas.drawCircle(x, y - 8 * density, 8 * density, paint);
            }
        }
        drawInfoWindow(canvas, camera, cx, cy);
    }

    /** Lines every 256 dp of the world, so that panning shows. */
    private void drawGrid(Canvas canvas, CameraPosition camera, float cx, float cy) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(0xC8, 0xC6, 0xC2));
        double world = Mercator.worldSize(camera.zoom, density);
        double step = Mercator.TILE_SIZE_DP * density;
        double originX = cx - Mercator.x(camera.target.longitude) * world;
        double originY = cy - Mercator.y(camera.target.latitude) * world;
        double startX = originX + Math.ceil(-originX / step) * step;
        for (double x = startX; x < getWidth(); x += step) {
            canvas.drawLine((float) x, 0, (float) x, getHeight(), paint);
        }
        double startY = originY + Math.ceil(-originY / step) * step;
        for (double y = startY; y < getHeight(); y += step) {
            canvas.drawLine(0, (float) y, getWidth(), (float) y, paint);
        }
    }

    /** A white box with the title and snippet above the marker whose info window is open. */
    private void drawInfoWindow(Canvas canvas, CameraPosition camera, float cx, float cy) {
        Marker marker = map.getInfoWindowMarker();
        infoWindowRect.setEmpty();
        if (marker == null || (marker.getTitle() == null && marker.getSnippet() == null)) {
            return;
        }
        double[] offset = Mercator.offset(camera.target, marker.getPosition(), camera.zoom, density);
        float x = cx + (float) offset[0];
        Bitmap icon = icon(marker.getIcon());
        float top = cy + (float) offset[1] - (icon != null ? icon.getHeight() : 16 * density);
        float textSize = 14 * density;
        float pad = 8 * density;
        paint.setTextSize(textSize);
        String title = marker.getTitle() != null ? marker.getTitle() : "";
        String snippet = marker.getSnippet();
        float width = paint.measureText(title);
        if (snippet != null) {
            width = Math.max(width, paint.measureText(snippet));
        }
        int lines = snippet != null ? 2 : 1;
        float height = lines * textSize * 1.3f + 2 * pad;
        infoWindowRect.set(x - width / 2f - pad, top - height - 4 * density, x + width / 2f + pad, top - 4 * density);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(infoWindowRect, 4 * density, 4 * density, paint);
        paint.setColor(Color.rgb(0x21, 0x21, 0x21));
        float baseline = infoWindowRect.top + pad + textSize;
        canvas.drawText(title, infoWindowRect.left + pad, baseline, paint);
        if (snippet != null) {
            paint.setColor(Color.rgb(0x75, 0x75, 0x75));
            canvas.drawText(snippet, infoWindowRect.left + pad, baseline + textSize * 1.3f, paint);
        }
    }

    private Bitmap icon(BitmapDescriptor descriptor) {
        return descriptor != null ? descriptor.toBitmap() : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!resumed) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    CameraPosition camera = map.getCameraPosition();
                    LatLng target = Mercator.fromOffset(camera.target, lastX - event.getX(), lastY - event.getY(),
                            camera.zoom, density);
                    map.setCamera(new CameraPosition(target, camera.zoom));
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap(event.getX(), event.getY());
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** A tap: on the open info window, on a marker (topmost first), or on the map itself. */
    private void tap(float x, float y) {
        Marker open = map.getInfoWindowMarker();
        if (open != null && infoWindowRect.contains(x, y)) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float reach = 24 * density;
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            double[] offset = Mercator.offset(camera.target, marker.getPosition(), camera.zoom, density);
            float mx = cx + (float) offset[0];
            Bitmap icon = icon(marker.getIcon());
            // The middle of the drawn icon, which stands on the marker's point.
            float my = cy + (float) offset[1] - (icon != null ? icon.getHeight() / 2f : 8 * density);
            if (Math.abs(x - mx) <= reach && Math.abs(y - my) <= reach) {
                map.performMarkerClick(marker);
                return;
            }
        }
        map.closeInfoWindow();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

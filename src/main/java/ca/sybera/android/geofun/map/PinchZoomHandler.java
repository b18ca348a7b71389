package ca.sybera.android.geofun.map;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Receives every touch of the map. The gesture detector sees them all (taps, drags, double taps;
 * a second finger cancels a pending tap), and two fingers moving apart or together zoom the map by
 * the ratio of their distances, about their midpoint.
 */
public class PinchZoomHandler {
    private GestureDetector gestureDetector = null;
    private GeoFunGestureDetector geoFunGestureDetector = null;
    /** Distance between the first two fingers at the last event, or 0 outside a pinch. */
    private float lastDistance = 0;

    public PinchZoomHandler(GestureDetector gestureDetector, GeoFunGestureDetector geoFunGestureDetector) {
        this.gestureDetector = gestureDetector;
        this.geoFunGestureDetector = geoFunGestureDetector;
    }

    public void onTouch(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP) {
            lastDistance = 0;
            return;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (action == MotionEvent.ACTION_MOVE && lastDistance > 0 && distance > 0) {
            geoFunGestureDetector.onZoom(distance / lastDistance, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        }
        lastDistance = distance;
    }
}

/*
 * Turns touch gestures on the map into changes of the map view's image matrix and into presses for
 * the game. Scrolls and zooms post a translation or scale onto the view's current matrix and
 * redraw the view, while a double tap has the view rebuild its default fit-and-center matrix. A
 * single tap is mapped through the difference between the default matrix and the current one, so
 * the game gets the point as it would lie under the default matrix however far the user has panned
 * or zoomed. currentZoom holds the product of the scales applied by onZoom and is set back to 1
 * after a double tap or a single tap.
 */
package ca.sybera.android.geofun.map;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

import ca.sybera.geofun.GeoFun;

public class GeoFunGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private GeoFun geoFun = null;
    private MapView mapView = null;
    /**
     * Product of every scale passed to onZoom since the last reset; 1 means no zoom has been
     * counted.
     */
    private float currentZoom = 1;
    private static final float ZOOM_FACTOR = 1.2f;

    public GeoFunGestureDetector(GeoFun geoFun, MapView mapView) {
        this.geoFun = geoFun;
        this.mapView = mapView;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    private void debug(Object thing) {
        geoFun.debug("GeoFunGestureDetector", thing);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mapView.resizeAndRecenter();
        currentZoom = 1;
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Matrix matrix = mapView.getImageMatrix();
        debug("matrix = " + matrix);
        Matrix defMatrix = mapView.getDefaultMatrix();
        debug("default: " + defMatrix);
        // Built from the default and the current matrix, this takes a touch on the panned or
        // zoomed map to where the same map point sits under the default matrix.
        Matrix deltaMatrix = delta(defMatrix, matrix);
        debug("delta: " + deltaMatrix);

        float[] transformed = new float[2];
        deltaMatrix.mapPoints(transformed, new float[] { e.getX(), e.getY() });
        debug("transformed: " + e.getX() + "x" + e.getY() + " to " + transformed[0] + "x" + transformed[1]);

        geoFun.onPress(transformed[0], transformed[1]);
        currentZoom = 1;
        return true;
    }

    /**
     * returns a transformation matrix that maps coordinates mapped using current to coordinates mapped using orig.
     */
    private Matrix delta(Matrix orig, Matrix current) {
        // Only the scale and translate entries are read, so any skew or rotation in either matrix
        // is ignored. On x, a bitmap coordinate b shows at p = cs*b + ct now and at os*b + ot by
        // default, so the default spot is (os/cs)*p + ot - (os/cs)*ct. Example: default scale 2
        // and offset 10, current scale 4 and offset -30, give scale 0.5 and translation 10 + 15 =
        // 25, so touch x 50 maps to 50.
        Matrix result = new Matrix();
        float[] origVals = new float[9];
        orig.getValues(origVals);
        float[] currentVals = new float[9];
        current.getValues(currentVals);
        float[] resultVals = new float[9];
        resultVals[Matrix.MSCALE_X] = origVals[Matrix.MSCALE_X] / currentVals[Matrix.MSCALE_X];
        resultVals[Matrix.MTRANS_X] = origVals[Matrix.MTRANS_X] - resultVals[Matrix.MSCALE_X] * currentVals[Matrix.MTRANS_X];
        resultVals[Matrix.MSCALE_Y] = origVals[Matrix.MSCALE_Y] / currentVals[Matrix.MSCALE_Y];
        resultVals[Matrix.MTRANS_Y] = origVals[Matrix.MTRANS_Y] - resultVals[Matrix.MSCALE_Y] * currentVals[Matrix.MTRANS_Y];
        // The last perspective entry must be 1 for an affine matrix; the skew and other
        // perspective entries stay 0.
        resultVals[Matrix.MPERSP_2] = 1;
        result.setValues(resultVals);
        return result;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Matrix matrix = mapView.getImageMatrix();
        // distanceX and distanceY are the old position minus the new one since the previous scroll
        // event, so they are negated to make the map follow the finger.
        matrix.postTranslate(-distanceX, -distanceY);
        debug("scroll: " + distanceX + "," + distanceY);
        debug(matrix);
        mapView.setImageMatrix(matrix);
        mapView.invalidate();
        return true;
    }

    /**
     * zooms the map keeping the same pixel at the same location in the view.
     */
    public void onZoom(float scale, float pixelX, float pixelY) {
        Matrix matrix = mapView.getImageMatrix();
        // Posting a scale about the pivot keeps the pivot pixel in place. Example: scale 1.2 about
        // (100, 50) leaves (100, 50) where it is and moves (200, 50) to (220, 50).
        matrix.postScale(scale, scale, pixelX, pixelY);
        mapView.setImageMatrix(matrix);
        mapView.invalidate();
        currentZoom *= scale;
    }

    /**
     * zoom in or out of the map, keeping the center of the view at the center of view.
     */
    public void onZoom(boolean zoomIn) {
        // The pivot is half the device width and height, taken as the center of the view.
        float pixelX = geoFun.getDeviceWidth() / 2;
        float pixelY = geoFun.getDeviceHeight() / 2;
        if (zoomIn) {
            onZoom(ZOOM_FACTOR, pixelX, pixelY);
        } else {
            // Zooming out uses the reciprocal, so one step in followed by one step out gives back
            // the same scale: 1.2 * (1 / 1.2) = 1.
            onZoom(1 / ZOOM_FACTOR, pixelX, pixelY);
        }
    }
}

/*
 * Feeds touch events into the map view to check guessing and moving the map. The cases are a tap
 * on the place and one far from it, the pointer's radius taken off a guess, dragging, the zoom
 * buttons, a two-finger pinch, and a double tap that fits the map again. Screen positions relate
 * to map positions through the view's image matrix, whose scale and translation the tests read
 * back.
 */
package ca.sybera.android.geofun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import ca.sybera.android.geofun.common.MenuHandler;
import ca.sybera.android.geofun.map.MapView;
import ca.sybera.geofun.Point;
import ca.sybera.geofun.Util;
import ca.sybera.geofun.data.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchTest extends Player {

    /**
     * The flag's margins put it 12 px left of and above the point, measured from the map view's
     * corner.
     */
    private void assertFlagAt(int flagId, float x, float y) {
        View flag = activity.findViewById(flagId);
        assertEquals(View.VISIBLE, flag.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flag.getLayoutParams();
        assertEquals((int) (mapView().getLeft() + x - 12), params.leftMargin);
        assertEquals((int) (mapView().getTop() + y - 12), params.topMargin);
    }

    @Test
    public void tapOnThePlaceGivesZeroAndAFarTapTheGreatCircleDistanceWithBothFlags() {
        // Km makes labelKm work. The pointer-device item leaves thumb mode, so no radius is taken
        // off and a tap on the place scores exactly 0.
        shadowOf(activity).clickMenuItem(MenuHandler.MENU_RB_KM);
        shadowOf(activity).clickMenuItem(MenuHandler.MENU_POINTER_DEVICE);
        play(WORLD, PRACTICE);
        Location place = geoFun.getCurrentLocation();
        tapCorrectPlace();
        assertEquals(place.getCity() + " (" + place.getCountry() + "): 0 km", label());
        assertTrue(played(R.raw.verygood));
        idle(2000);

        place = geoFun.getCurrentLocation();
        // At the start of the next round nothing is drawn. After the far guess, one circle and one
        // line appear.
        assertEquals(0, drawMap().getCirclePaintHistoryCount() + drawMap().getLinePaintHistoryCount());
        Point correct = geoFun.getCorrectLocationPoint();
        // The middle of the world map lies at 0°N 0°E.
        float x = mapView().getWidth() / 2f, y = mapView().getHeight() / 2f;
        tap(x, y);
        String prefix = place.getCity() + " (" + place.getCountry() + "): ";
        assertTrue(label(), label().startsWith(prefix) && label().endsWith(" km"));
        int km = labelKm();
        // The guess must land within 120 km of the great-circle distance to 0°N 0°E. The red flag
        // marks the tap, and the blue flag marks the place.
        assertEquals(Util.distanceInKmDeg(place.getLatitude(), place.getLongitude(), 0, 0), km, 120);
        assertFlagAt(R.id.redxview, x, y);
        assertFlagAt(R.id.bluexview, correct.x, correct.y);
        assertEquals(1, drawMap().getCirclePaintHistoryCount());
        assertEquals(1, drawMap().getLinePaintHistoryCount());
    }

    @Test
    public void thePointersRadiusIsTakenOffAGuessOnEitherSideOfThePlace() {
        shadowOf(activity).clickMenuItem(MenuHandler.MENU_RB_KM);
        play(FRANCE, PRACTICE);
        // In thumb mode, the default, a guess 2r pixels from the place should score as if it were
        // only r pixels off.
        int radius = geoFun.getPointerDiameter() / 2;
        // The France map spans 15.5° over 465 px.
        float degreesPerPixel = 15.5f / 465 / matrix()[Matrix.MSCALE_X];
        for (int side = -1; side <= 1; side += 2) {
            Location place = geoFun.getCurrentLocation();
            Point point = geoFun.getCorrectLocationPoint();
            tap(point.x + side * 2 * radius, point.y);
            int km = labelKm();
            // The expected guess keeps the place's latitude and shifts its longitude by r screen
            // pixels. 15.5 / 465 ≈ 0.0333° per map pixel is divided by the view's scale to give
            // degrees per screen pixel. The check allows 5%, on each side of the place.
            float longitude = place.getLongitude() + side * radius * degreesPerPixel;
            int expected = Util.distanceInKmDeg(place.getLatitude(), place.getLongitude(), place.getLatitude(), longitude);
            assertEquals(expected, km, expected * 0.05f);
            idle(2000);
        }
    }

    private float[] matrix() {
        float[] values = new float[9];
        mapView().getImageMatrix().getValues(values);
        return values;
    }

    /**
     * Builds one event with two pointers, ids 0 and 1, at the same y.
     */
    private static MotionEvent twoFingers(long down, int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragZoomAndPinchMoveTheMapATapStillCountsUnderTheFingerAndDoubleTapFitsIt() {
        play(WORLD, PRACTICE);
        MapView map = mapView();
        float[] fitted = matrix();

        long down = SystemClock.uptimeMillis();
        // A drag from (100, 200) to (140, 230) moves the translation by 40 and 30, and it is not
        // taken as a guess.
        map.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 100, 200));
        map.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 120, 215));
        map.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 140, 230));
        map.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 140, 230));
        float[] dragged = matrix();
        assertEquals(fitted[Matrix.MTRANS_X] + 40, dragged[Matrix.MTRANS_X], 0.01);
        assertEquals(fitted[Matrix.MTRANS_Y] + 30, dragged[Matrix.MTRANS_Y], 0.01);

        ZoomControls zoom = (ZoomControls) activity.findViewById(R.id.MapZoom);
        // Child 1 zooms in by 1.2 and child 0 zooms back out. The pinch check below still uses the
        // dragged translation, so this round trip leaves it in place.
        zoom.getChildAt(1).performClick();
        assertEquals(fitted[Matrix.MSCALE_X] * 1.2f, matrix()[Matrix.MSCALE_X], 0.0001);
        zoom.getChildAt(0).performClick();
        assertEquals(fitted[Matrix.MSCALE_X], matrix()[Matrix.MSCALE_X], 0.0001);

        idle(1000);
        down = SystemClock.uptimeMillis();
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        map.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 110, 200));
        // With the fingers 100 px apart, the second finger's down sets the start distance without
        // zooming. The move spreads them to 200 px, so PinchZoomHandler zooms by 200 / 100 = 2
        // about their midpoint (160, 200). The second finger's up resets the distance.
        map.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | pointer1, 110, 210, 200));
        map.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, 60, 260, 200));
        map.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_UP | pointer1, 60, 260, 200));
        map.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 60, 200));
        idle(400);
        float[] pinched = matrix();
        assertEquals(fitted[Matrix.MSCALE_X] * 2, pinched[Matrix.MSCALE_X], 0.0001);
        // The map point under the fingers' midpoint (160, 200) stays there.
        assertEquals(160 - 2 * (160 - dragged[Matrix.MTRANS_X]), pinched[Matrix.MTRANS_X], 0.01);
        // The pinch is not a guess, so the label is unchanged.
        assertEquals(placeWithRegion(), label());

        // Where the place now shows on the moved and zoomed map.
        Point place = geoFun.getCorrectLocationPoint();
        // Screen position = map position × scale + translation. Undoing the fitted matrix and
        // applying the pinched one gives where the place shows now.
        float x = (place.x - fitted[Matrix.MTRANS_X]) / fitted[Matrix.MSCALE_X] * pinched[Matrix.MSCALE_X] + pinched[Matrix.MTRANS_X];
        float y = (place.y - fitted[Matrix.MTRANS_Y]) / fitted[Matrix.MSCALE_Y] * pinched[Matrix.MSCALE_Y] + pinched[Matrix.MTRANS_Y];
        tap(x, y);
        // A tap there still scores 0, so guesses are read through the current matrix.
        assertTrue(label(), label().endsWith(": 0 mi"));

        idle(2000);
        down = SystemClock.uptimeMillis();
        // Two taps 100 ms apart form a double tap, which restores the fitted matrix exactly and is
        // not taken as a guess.
        map.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 150, 150));
        map.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 150, 150));
        idle(100);
        down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 150, 150));
        map.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 150, 150));
        idle(400);
        assertArrayEquals(fitted, matrix(), 0.0001f);
        assertEquals(placeWithRegion(), label());
    }
}

/*
 * An ImageView that shows the map bitmap fitted and centered, and draws the game state over it: a
 * marker on the last guess, a line to the correct location, and blank or fading screens.
 * resizeAndRecenter builds the fit-and-center matrix on every size change and stores it as
 * defaultMatrix, which the gesture code uses to map taps. onDraw reads the guess and the correct
 * location from the GeoFun given to setGeoFun, and draws overlays only while a game is playing.
 * showFlags places two sibling ImageViews over those two points and, half a second later, sets
 * showLine so that onDraw adds the red line between them. hideFlags hides both flags and clears
 * showLine.
 */
package ca.sybera.android.geofun.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ca.sybera.android.geofun.R;
import ca.sybera.geofun.GameOptions;
import ca.sybera.geofun.GeoFun;
import ca.sybera.geofun.Point;

public class MapView extends ImageView {

    private GeoFun geoFun = null;
    /**
     * Stays null until resizeAndRecenter first runs, which happens on the first size change.
     */
    Matrix defaultMatrix = null;
    private Paint paint = null;
    Bitmap correctPointerImage = null;
    Bitmap guessPointerImage = null;
    // MAP_MODE_NORMAL: map shown, MAP_MODE_FADE: fading out, MAP_MODE_BLANK: black screen
    private int mapMode = GameOptions.MAP_MODE_NORMAL;
    /**
     * Set by the delayed task in showFlags and cleared by hideFlags; onDraw draws the
     * guess-to-correct line only while it is true.
     */
    boolean showLine = false;

    public MapView (Context context) {
        super (context);
    }

    public MapView (Context context, AttributeSet attrs) {
        super (context, attrs);
    }

    public MapView (Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
    }

    public void setGeoFun (GeoFun geoFun) {
        this.geoFun = geoFun;
    }

    public Matrix getDefaultMatrix () {
        return defaultMatrix;
    }

    private void debug (Object thing) {
        geoFun.debug ("MapView", thing);
    }

    public void resizeAndRecenter () {
        // A drawable must be set and must be a BitmapDrawable before this runs, including when
        // layout first triggers onSizeChanged.
        BitmapDrawable bDrawable = (BitmapDrawable) getDrawable ();
        Bitmap bitmap = bDrawable.getBitmap ();
        debug ("btmap size: " + bitmap.getWidth () + "x" + bitmap.getHeight ());
        debug ("view size: " + getWidth () + "x" + getHeight ());

        // Get the ratio for the width and the height, and use the smaller one so the whole bitmap fits the view.
        float wRat = (float) getWidth () / bitmap.getWidth ();
        float hRat = (float) getHeight () / bitmap.getHeight ();
        // Example: a 480x800 view and a 1000x500 bitmap give wRat 0.48 and hRat 1.6, so 0.48 is
        // kept.
        if (!(wRat < hRat)) wRat = hRat;

        // Now the offset to center it up. (View size - bitmap size) /2
        int xOffset = (int) (getWidth () - (bitmap.getWidth () * wRat)) / 2;
        // The difference is cast to int before the integer halving. Continuing the example: at
        // scale 0.48 the bitmap fills 480x240, so the offsets are 0 and (800 - 240) / 2 = 280.
        int yOffset = (int) (getHeight () - (bitmap.getHeight () * wRat)) / 2;

        Matrix m = new Matrix ();
        debug ("scale: " + wRat);
        debug ("offset: " + xOffset + "x" + yOffset);
        // Scaling comes before translating so that the offsets stay in view pixels and are not
        // scaled themselves.
        m.postScale (wRat, wRat);
        m.postTranslate (xOffset, yOffset);

        setImageMatrix (m);
        // Kept as the reference fit that GeoFunGestureDetector compares with the current matrix
        // when it maps a tap.
        defaultMatrix = m;
        invalidate ();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ImageView#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged (w, h, oldw, oldh);
        // Refits the map on each size change, which also drops any pan or zoom the user applied.
        resizeAndRecenter ();
    }

    public void setCorrectPointerImage (BitmapDrawable correctPointerImage) {
        this.correctPointerImage = correctPointerImage.getBitmap ();
    }

    public void setGuessPointerImage (BitmapDrawable guessPointerImage) {
        this.guessPointerImage = guessPointerImage.getBitmap ();
    }

    public void setMapMode (int mode) {
        this.mapMode = mode;
        // Only the fade mode gets an animation. Any other mode clears it, which stops a running fade.
        if (mapMode == GameOptions.MAP_MODE_FADE) {
            // Fade out (show a black screen).
            Animation fade = new AlphaAnimation (1, 0);
            // The fade lasts 1000 ms; once it has ended, onDraw paints black in its place.
            fade.setDuration (1000);
            setAnimation (fade);
        } else {
            setAnimation (null);
        }
    }

    private Paint getPaint () {
        // Created on first use and then reused by every draw.
        if (paint == null) paint = new Paint ();
        return paint;
    }

    @Override
    protected void onDraw (Canvas canvas) {
        // With no GeoFun, or while no game is playing, only the plain image is drawn.
        if (geoFun != null && geoFun.isPlaying ()) {
            Animation a = getAnimation ();
            Paint paint = getPaint ();
            // The fade mode shows black once the fade has ended, or if it has no animation at all.
            if (mapMode == GameOptions.MAP_MODE_BLANK || (mapMode == GameOptions.MAP_MODE_FADE && (a == null || a.hasEnded ()))) {
                canvas.drawColor (Color.BLACK);
            } else {
                super.onDraw (canvas);
            }

            if (geoFun != null) {
                Point lastPoint = geoFun.getLastGuess ();
                if (lastPoint != null) {
                    paint.setColor (Color.YELLOW);
                    // The marker is a circle centered on the last guess, with the game's pointer
                    // diameter, drawn straight in this view's coordinates.
                    canvas.drawCircle (lastPoint.x, lastPoint.y, geoFun.getPointerDiameter() / 2, paint);
                }
            }
            // The red line needs all three: the game showing the correct location, showLine set,
            // and both points present.
            if (geoFun != null && geoFun.showCorrectLocation () && showLine) {
                Point lastPoint = geoFun.getLastGuess ();
                Point correctPoint = geoFun.getCorrectLocationPoint ();
                paint.setColor (Color.RED);
                if (lastPoint != null && correctPoint != null) {
                    canvas.drawLine (lastPoint.x, lastPoint.y, correctPoint.x, correctPoint.y, paint);
                }
            }
        } else {
            super.onDraw (canvas);
        }
    }

    public void showFlags () {
        if (geoFun != null) {
            Point lastPoint = geoFun.getLastGuess ();
            Point correctPoint = geoFun.getCorrectLocationPoint ();

            // The flags are sibling views looked up in the parent, so both ids must exist there on
            // this path, whereas hideFlags copes with either being missing.
            View parent = (View) getParent ();
            ImageView redxview = (ImageView) parent.findViewById (R.id.redxview);
            ImageView bluexview = (ImageView) parent.findViewById (R.id.bluexview);
            // The red flag marks the guess and the blue flag the correct location, and only the
            // blue one is animated. Both points must be non-null, since showFlag reads their
            // coordinates.
            showFlag (redxview, lastPoint, false);
            showFlag (bluexview, correctPoint, true);
            // The line shows up 500 ms after the flags; the posted task runs on the UI thread,
            // then asks for a redraw.
            postDelayed (new Runnable () {
                public void run () {
                    showLine = true;
                    invalidate ();
                }

            }, 500);
        }
    }

    public void hideFlags () {
        View parent = (View) getParent ();
        ImageView redxview = (ImageView) parent.findViewById (R.id.redxview);
        ImageView bluexview = (ImageView) parent.findViewById (R.id.bluexview);
        if (redxview != null) redxview.setVisibility (GONE);
        if (bluexview != null) bluexview.setVisibility (GONE);
        showLine = false;
    }

    private void showFlag (ImageView flagView, Point point, boolean anim) {
        // The flag's layout params must be RelativeLayout params, so the flag must sit in a
        // RelativeLayout.
        RelativeLayout.LayoutParams flagLayout = (RelativeLayout.LayoutParams) flagView.getLayoutParams ();
        Bitmap bitmap = ((BitmapDrawable) flagView.getDrawable ()).getBitmap ();
        // The margins put the flag bitmap's center on the point: this view's left and top in the
        // parent, plus the point, minus half the bitmap size. Example: view left 10, point x 100
        // and a 20-pixel-wide bitmap give a left margin of 100.
        flagLayout.setMargins ((int) (getLeft () + point.x - (bitmap.getWidth () / 2)), (int) (getTop () + point.y - (bitmap.getHeight () / 2)), 0, 0);
        flagView.setLayoutParams (flagLayout);
        if (anim) {
            Animation animation = AnimationUtils.loadAnimation (getContext (), R.anim.flag);
            flagView.setAnimation (animation);
        }
        flagView.setVisibility (VISIBLE);
    }
}

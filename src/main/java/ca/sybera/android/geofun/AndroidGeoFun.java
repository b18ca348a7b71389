/*
 * Connects the platform-independent GeoFun game logic to Android. init opens the image, level and
 * data raw resources, creates a sound handler and passes them all to the parent class. Later
 * callbacks from the parent become updates to the map view and the main label in GeoFunActivity's
 * map layout. Drawables and raw files are found by resource name, so the names the game logic
 * passes must match resource names. playGame also runs an on-screen countdown for timed games, and
 * the firstLocation flag ties playGame to showLocationName.
 */
package ca.sybera.android.geofun;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import ca.sybera.android.geofun.map.MapView;
import ca.sybera.geofun.Constants;
import ca.sybera.geofun.GameOptions;
import ca.sybera.geofun.GeoFun;
import ca.sybera.geofun.Score;
import ca.sybera.geofun.data.Level;
import ca.sybera.geofun.data.Location;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.SortedSet;

/**
 * Android class which extends all the general platform-independent logic from the GeoFun logic class.
 *
 */
public class AndroidGeoFun extends GeoFun {
    private GeoFunActivity activity = null;
    /**
     * Set by setMapImage and cast to BitmapDrawable by getMapWidth and getMapHeight, so a map must
     * be set before either is called.
     */
    Drawable mapImage = null;
    TextView mainLabel = null;
    AndroidGeoFunSoundHandler soundHandler = null;
    /**
     * When false, getPointerDiameter returns 1 instead of a size based on the screen density.
     */
    private boolean useThumbMode = true;
    /**
     * True from the start of playGame until the first non-null location is shown. It makes the
     * blank map mode fall back to the fade mode for that first location only.
     */
    private boolean firstLocation;
    /** The countdown of the latest timed game, or null before the first one. */
    CountDownTimer countDown = null;
    
    /**
     * The activity's map layout must already contain the MainLabel view, because it is looked up
     * once here and kept.
     */
    public AndroidGeoFun(GeoFunActivity activity) {
        this.activity = activity;
        mainLabel = (TextView)activity.getMapLayout().findViewById(R.id.MainLabel);
    }
    
    /**
     * Load some properties from the raw resources.
     */
    public void init() throws IOException {
        // openStream gives null for a name with no raw resource, and that null is passed to the
        // parent init unchanged.
        InputStream imageFile = openStream("images", "raw");
        InputStream levelsFile = openStream("levels", "raw");
        InputStream dataFile = openStream("datafiles", "raw");
        // The handler is created before super.init and receives this object, so it can post its
        // loading task through runTask.
        soundHandler = new AndroidGeoFunSoundHandler(this, activity);
		super.init(imageFile, levelsFile, dataFile, soundHandler);
    }
    
    /**
     * @return the directory where we are going to save our scores, on your SD card.
     */
    @Override
    public File getApplicationDir() {
        // Stays null unless external storage is mounted for reading and writing, so callers must
        // handle a null directory.
        File result = null; 
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // We can read and write the media
            result = new File(Environment.getExternalStorageDirectory(), "geofun");
            if (!result.exists())
                result.mkdirs();
        } 
        return result;
    }

    @Override
	protected InputStream getDataFile(String filename) {
		return openStream(filename, "raw");
	}
    
    @Override
    public int getDeviceHeight() {
        // This is the size of the map view, not the screen, and it is 0 until the view has been
        // laid out.
        return getMainView().getHeight();
    }

    @Override
    public int getDeviceWidth() {
        return getMainView().getWidth();
    }

    @Override
    public int getPointerDiameter() {
    	// Example: at an xdpi of 160 the diameter is (int)(0.25 * 160) = 40 pixels. With thumb
    	// mode off it is 1.
    	int result = 1;
    	if (!useThumbMode)
    		return result;
    	float desiredWidthInInches = .25F; // the pointer should be about 1/4 inch wide
    	DisplayMetrics dm = new DisplayMetrics();
    	activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	float dpi = dm.xdpi;
    	// If the reported xdpi is 96, use the density dpi instead.
    	if (dpi == 96)
    	    dpi = dm.densityDpi;
    	result = (int) (desiredWidthInInches * dpi);
        return result;
    }
    
    @Override
    public float getCurrentZoom() {
        return activity.getCurrentZoom();
    }
    
    @Override
    protected void showInputForCoordinates() {
        // The request is dropped while the activity is finishing, so the game logic gets no
        // coordinate input in that case.
        if (!activity.isFinishing())
            activity.showDialog(GeoFunActivity.DIALOG_ENTER_COORDS);
    }
    
    @Override
	protected void showInputForUsername(String currentUser) {
    	// currentUser is not passed on here. The activity shows the username dialog by its id
    	// alone.
    	if (!activity.isFinishing()) {
            activity.showDialog(GeoFunActivity.DIALOG_ENTER_USER);
    	}
	}

    @Override
    public int getMapHeight() {
        return ((BitmapDrawable)mapImage).getBitmap().getHeight();
    }

    @Override
    public int getMapWidth() {
        return ((BitmapDrawable)mapImage).getBitmap().getWidth();
    }

    @Override
    public void runTask(int millis, Runnable task) {
        // The task goes on the map view's message queue, so it runs on the UI thread after the
        // delay. The sound handler relies on this with a delay of 0.
        getMainView().postDelayed(task, millis);
    }

    @Override
    public void setCorrectPointerImage(String filename) {
        // The cast requires the named drawable resource to be a bitmap.
        BitmapDrawable correctPointerImage = (BitmapDrawable) getDrawable(filename);
        // The map view in the layout must be a MapView for the pointer setters, showDelta and
        // showLocationName.
        MapView mapView = (MapView) getMainView();
        mapView.setCorrectPointerImage(correctPointerImage);
    }
    
    @Override
    public void setGuessPointerImage(String filename) {
        BitmapDrawable guessPointerImage = (BitmapDrawable) getDrawable(filename);
        MapView mapView = (MapView) getMainView();
        mapView.setGuessPointerImage(guessPointerImage);
    }
    
    @Override
    public void setMapImage(String filename) {
        // The drawable is both displayed and kept for getMapWidth and getMapHeight.
        mapImage = getDrawable(filename);
        ImageView view = getMainView();
        view.setImageDrawable(mapImage);
        // If the image is wider than it is tall, we go to landscape.
        // Otherwise the orientation is portrait.
        Bitmap bitmap = ((BitmapDrawable)mapImage).getBitmap();
        // Example: an 800x600 image gives landscape, while a square image gives portrait because
        // its width is not greater than its height.
        if (bitmap.getWidth() > bitmap.getHeight())
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @Override
    public void showDelta(int delta, int units) {
        // getCurrentLocation must not be null here. The label reads city, country in parentheses,
        // the delta, then the kmshort or milesshort string.
        Location location = getCurrentLocation();
        // Any value other than UNITS_KM means miles.
        String unitsStr = units == Constants.UNITS_KM ? activity.getString(R.string.kmshort) : activity.getString(R.string.milesshort);
        
        String newLabel = location.getCity() + " (" + location.getCountry() + "): " + delta + " " + unitsStr;
        mainLabel.setText(newLabel);
        MapView view = (MapView) getMainView();
        view.resizeAndRecenter();
        // After a guess the map returns to normal mode with the flags shown, the reverse of what
        // showLocationName sets.
        view.setMapMode(GameOptions.MAP_MODE_NORMAL);
        view.showFlags();
        view.invalidate();
    }
    
    @Override
    public void showLocationName(Location location, GameOptions gameOptions) {
        
    	// A null location only clears the label. The map view and firstLocation are left
    	// unchanged.
    	if (location == null)
    		mainLabel.setText("");
    	else {
	        String label = location.getCity();
	        if (gameOptions.isRegionVisible())
	            label += " (" + location.getCountry() + ")";
	        mainLabel.setText(label);
	        MapView view = (MapView) getMainView();
	        view.resizeAndRecenter();
	        int mapDisplayMode = gameOptions.getMapMode();
	        // The first location of a game uses the fade map mode instead of the blank one
	        if (mapDisplayMode == GameOptions.MAP_MODE_BLANK && firstLocation)
	            mapDisplayMode = GameOptions.MAP_MODE_FADE;
	        view.setMapMode(mapDisplayMode);
	        view.hideFlags();
	        view.invalidate();
	        // The flag is cleared only on this branch, so a null location does not use up the fade
	        // fallback.
	        firstLocation = false;
    	}
        
    }
    
    @Override
    public void showScore(Level level, GameOptions gameOptions, SortedSet<Score> topScores, Score currentScore) {
        activity.showTopScores(level, gameOptions, topScores, currentScore);
    }
    
    private ImageView getMainView() {
    	// The view is looked up on every call rather than cached.
    	return (ImageView) activity.getMapLayout().findViewById(R.id.MapView);
    }

	/**
	 * Forwards the call to the super class.  Then, if it is a timed game, we have to do some countdown interface stuff.
	 */
	@Override
	public void playGame(String levelId, final GameOptions gameOptions) throws IOException {
		// Set before super.playGame so the flag is already true if that call shows a location.
		firstLocation = true;
	    // A countdown left from an earlier game stops before this one starts.
	    if (countDown != null)
	        countDown.cancel();
	    super.playGame(levelId, gameOptions);
	    // The view and its current typeface are captured once per game and shared by the timer
	    // callbacks below.
	    final TextView countDownView = (TextView) activity.getMapLayout().findViewById(R.id.RemainingTime);
	    final Typeface defaultTypeface = countDownView.getTypeface();
	    if (!gameOptions.isTimed()) {
            resetCountdown(countDownView, defaultTypeface);
	        
	        // Removes any hourglass image left by an earlier timed game.
	        countDownView.setCompoundDrawables(null, null, null, null);
	    } else {
	        // The timer ticks every 1000 ms over GAME_LENGTH milliseconds. It is kept in countDown
	        // so the next playGame can cancel it.
	        countDown = new CountDownTimer(GameOptions.GAME_LENGTH, 1000) {
                
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59999 ms left shows as 59.
                    int seconds = (int) (millisUntilFinished/1000);
                    // Highlight every 10 seconds, and during the last 10 seconds
                    if (seconds % 10 == 0 || seconds < 10)
                        highlightCountdown(countDownView, defaultTypeface);
                    else
                        resetCountdown(countDownView, defaultTypeface);
                    if (isSoundEnabled()) {
                        // A cue plays whenever the truncated count equals 60 or 30, and on every
                        // tick at 10 seconds or less.
                        if (seconds == 60)
                            soundHandler.playMidi(AndroidGeoFunSoundHandler.COUNTDOWN_60);
                        else if (seconds == 30)
                            soundHandler.playMidi(AndroidGeoFunSoundHandler.COUNTDOWN_30);
                        else if (seconds <= 10)
                            soundHandler.playMidi(AndroidGeoFunSoundHandler.COUNTDOWN_10);
                    }
                    // Example: with 45% of the time left, 0.45 is above .4 but not above .6, so
                    // hourglass50 is shown. At 20% or less, hourglass0 stays.
                    float pctLeft = millisUntilFinished/(float) GameOptions.GAME_LENGTH;
                    int hourglassResId = R.drawable.hourglass0;
                    if (pctLeft > .8)
                        hourglassResId = R.drawable.hourglass100;
                    else if (pctLeft > .6)
                        hourglassResId = R.drawable.hourglass75;
                    else if (pctLeft > .4)
                        hourglassResId = R.drawable.hourglass50;
                    else if (pctLeft > .2)
                        hourglassResId = R.drawable.hourglass20;
                    countDownView.setCompoundDrawablesWithIntrinsicBounds(hourglassResId, 0, 0, 0);
                    countDownView.setText(""+seconds);
                }
                
                @Override
                public void onFinish() {
                    // At the end the text is cleared and the hourglass removed, the same as for an
                    // untimed game.
                    resetCountdown(countDownView, defaultTypeface);
                    countDownView.setCompoundDrawables(null, null, null, null);
                }
            };
            countDown.start();
        }
	}

    void highlightCountdown(final TextView countDownView, final Typeface defaultTypeface) {
        countDownView.setTextColor(Color.CYAN);
        countDownView.setTypeface(defaultTypeface, Typeface.BOLD);
    }
    
    void resetCountdown(final TextView countDownView, final Typeface defaultTypeface) {
        // In onTick, setText writes the seconds right after this, so the text stays empty only for
        // untimed games and after onFinish.
        countDownView.setText("");
        countDownView.setTextColor(Color.MAGENTA);
        countDownView.setTypeface(defaultTypeface);
    }
    
    private int getResourceId(String id, String type) {
        // Returns 0 when the app package has no resource with that name and type.
        return activity.getResources().getIdentifier(id, type, activity.getPackageName());
	}
    
    private InputStream openStream(String id, String type) {
        int resourceId = getResourceId(id, type);
        // A missing resource gives null instead of throwing.
        return resourceId <= 0 ? null : activity.getResources().openRawResource(resourceId);
    }
    
    private Drawable getDrawable(String id) {
        int resId = getResourceId(id, "drawable");
        return activity.getResources().getDrawable(resId);
    }

	@Override
	protected String getDefaultImageFilename() {
		return "defaultimg";
	}

	public boolean getUseThumbMode() {
		return useThumbMode;
	}

	public void setUseThumbMode(boolean useThumbMode) {
		this.useThumbMode = useThumbMode;
	}

	@Override
	public void debug(String tag, Object details) {
		// The details become the logged text.
		Log.d(tag, ""+details);
	}
}

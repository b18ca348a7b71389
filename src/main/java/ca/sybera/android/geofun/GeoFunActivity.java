/*
 * Runs the game's main screen, swapping between a menu layout and a map layout with setContentView
 * while a single AndroidGeoFun instance, kept in a static field, holds the game state. Choosing a
 * game goes out to GameChooserActivity; the result stores the level and difficulty in shared
 * preferences and starts a game or score view on the map. TopScoresActivity results either replay
 * the stored choice or reopen the chooser. Touches on the map go to the pinch handler or the
 * gesture detector, and two dialogs collect a coordinate guess and a user name.
 */
package ca.sybera.android.geofun;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ZoomControls;

import ca.sybera.android.geofun.common.CommonActivity;
import ca.sybera.android.geofun.level.GameChooserActivity;
import ca.sybera.android.geofun.map.GeoFunGestureDetector;
import ca.sybera.android.geofun.map.MapView;
import ca.sybera.android.geofun.map.PinchZoomHandler;
import ca.sybera.android.geofun.topscores.TopScoresActivity;
import ca.sybera.geofun.Constants;
import ca.sybera.geofun.GameOptions;
import ca.sybera.geofun.GeoFun;
import ca.sybera.geofun.Score;
import ca.sybera.geofun.data.Image;
import ca.sybera.geofun.data.Level;

import java.io.IOException;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;

/**
 * Main class of the GeoFun
 * application.
 *
 */
public class GeoFunActivity extends CommonActivity implements View.OnTouchListener{

  public static final String APP_DIR = "geofun";
  /**
   * Dialog ids handled by onCreateDialog and onPrepareDialog.
   */
  public static final int DIALOG_ENTER_COORDS = 1000;
  public static final int DIALOG_ENTER_USER = 1005;
  /**
   * Request codes that onActivityResult uses to tell the chooser result from the top scores
   * result.
   */
  public static final int ACTIVITY_SELECT_LEVEL = 1004;
  public static final int ACTIVITY_TOP_SCORES = 1008;
  /**
   * Fallback name used when no name is stored or the typed name is blank.
   */
  public static final String ANON_USER = "Anonymous";
  /**
   * Preference keys; Level and Difficulty are written after each choice in the chooser and read
   * back for replay and for preselecting the chooser.
   */
  public static final String PREF_LEVEL = "Level";
  public static final String PREF_DIFFICULTY = "Difficulty";
  public static final String PREF_USER = "User";

  /**
   * Static so getGeoFun can hand it to other classes; each onCreate replaces it.
   */
  static AndroidGeoFun geoFun = null;
  /**
   * Kept so an earlier toast can be cancelled before a new one is shown.
   */
  private Toast toast;
  /**
   * Both layouts are inflated once and reused, so switching screens keeps their views.
   */
  View mapLayout = null;
  View mainLayout = null;

  /**
   * Built only on the first coordinate dialog and reused afterwards; onPrepareDialog needs them to
   * be non-null.
   */
  private CoordinateInputSeekBarListener latitudeListener = null;
  private CoordinateInputSeekBarListener longitudeListener = null;
  private GestureDetector gestureDetector = null;
  /**
   * Stays null below SDK level 5, and onTouch then sends events straight to gestureDetector.
   */
  private PinchZoomHandler pinchZoomHandler = null;
  private GeoFunGestureDetector geoFunGestureDetector = null;
  SharedPreferences sharedPreferences = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Draw the menus
    mainLayout = View.inflate(this, R.layout.main, null);
    setContentView(mainLayout);

    // Draw the map
    mapLayout = View.inflate(this, R.layout.map, null);
    // Looked up in mapLayout rather than the activity, because the map layout is not the content
    // view yet.
    MapView mapView = (MapView) mapLayout.findViewById(R.id.MapView);
    mapView.setOnTouchListener(this);

    // Let the geofun application load its files.
    geoFun = new AndroidGeoFun(this);
    try {
      // A load failure is only printed; the activity carries on with whatever init loaded.
      geoFun.init();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Handle gestures
    geoFunGestureDetector = new GeoFunGestureDetector(geoFun, mapView);

    // Handle clicking on the zoom buttons
    ZoomControls zoomControls = (ZoomControls) mapLayout.findViewById(R.id.MapZoom);
    zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        geoFunGestureDetector.onZoom(true);
      }
    });
    zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        geoFunGestureDetector.onZoom(false);
      }
    });

    // The same GeoFunGestureDetector serves as the listener for both gesture detection and the
    // zoom buttons.
    gestureDetector = new GestureDetector(mapView.getContext(), geoFunGestureDetector);
    // Handle pinch zooming as of android 2.0 (SDK level 5)
    if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
      pinchZoomHandler = new PinchZoomHandler(gestureDetector, geoFunGestureDetector);
    }
    mapView.setGeoFun(geoFun);

    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    // By default, sound is enabled.
    boolean enableSound = sharedPreferences.getBoolean("SoundEnabled", true);
    geoFun.setSoundEnabled(enableSound);

    // Units preference, defaulting to miles.
    int preferredUnit = sharedPreferences.getInt("UnitsInt", Constants.UNITS_MILES);
    geoFun.setUnits(preferredUnit);

    // First page
    Button selectGameButton = (Button) findViewById(R.id.newGameButton);
    selectGameButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        playGame();
      }
    });
    if (toast != null) toast.cancel();
    toast = Toast.makeText(this,R.string.toast_remindMenuButton, Toast.LENGTH_LONG);
    toast.show();
  }

  @Override
  protected void onDestroy() {
    // A timed game's countdown stops with the screen that shows it.
    if (geoFun.countDown != null) geoFun.countDown.cancel();
    super.onDestroy();
  }

  public static GeoFun getGeoFun() {
    return geoFun;
  }

  /**
   * Copies the levels into a list and sorts it by Level's natural order. It also passes the last
   * stored level and difficulty, which are null on first run, so the chooser can preselect them.
   */
  void playGame(){
    Intent i = new Intent(this, GameChooserActivity.class);
    List<Level> levels = new ArrayList<Level>();
    levels.addAll(geoFun.getLevels().values());
    Collections.sort(levels);
    // The cast selects the Serializable putExtra overload; ArrayList is serializable.
    i.putExtra("Maps", (Serializable) levels);
    String levelId = sharedPreferences.getString(PREF_LEVEL, null);
    String gameOptionsId = sharedPreferences.getString(PREF_DIFFICULTY, null);
    i.putExtra("Level", levelId);
    i.putExtra("GameOptions", gameOptionsId);
    startActivityForResult(i, ACTIVITY_SELECT_LEVEL);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The user selected a level.
    if (requestCode == ACTIVITY_SELECT_LEVEL && resultCode == RESULT_OK) {
      String levelId = data.getStringExtra("Level");
      String gameOptionsId = data.getStringExtra("GameOptions");
      String action = data.getStringExtra("Action");
      // Saved before the game starts so that PlayAgain from the top scores can replay the same
      // choice.
      SharedPreferences.Editor prefs = sharedPreferences.edit();
      prefs.putString(PREF_LEVEL, levelId);
      prefs.putString(PREF_DIFFICULTY, gameOptionsId);
      prefs.commit();
      try {
        // The map is shown before playGame or showScores runs, so it is the visible screen while
        // they work.
        setContentView(mapLayout);

        if ("Play".equals(action)) {
          geoFun.playGame(levelId, GameOptions.getGameOptions(gameOptionsId));
        } else if ("TopScores".equals(action)){
          geoFun.showScores(levelId, GameOptions.getGameOptions(gameOptionsId));
        }
      } catch (IOException e) {
        e.printStackTrace();
        // No game runs on the map, so the player goes back to the menu.
        setContentView(mainLayout);
      }
    }
    // Back from the top scores: play again, or choose a new game.
    else if (requestCode == ACTIVITY_TOP_SCORES){
      // data is null when the top scores screen closes without a result. The action then becomes
      // "" and the else branch reopens the chooser.
      String action = data == null? "" : data.getStringExtra("Action");
      if("PlayAgain".equals(action) ){
        setContentView(mapLayout);
        String levelId = sharedPreferences.getString(PREF_LEVEL, null);
        String gameOptionsId = sharedPreferences.getString(PREF_DIFFICULTY, null);
        try {
          geoFun.playGame(levelId, GameOptions.getGameOptions(gameOptionsId));
        } catch (IOException e) {
          e.printStackTrace();
          setContentView(mainLayout);
        }
      }
      else{
        playGame();
      }
    }
    else{
      setContentView(mainLayout);
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    View inputView = null;
    if(id == DIALOG_ENTER_COORDS){
      inputView = View.inflate(this, R.layout.coordinatesinput, null);
      // The title names the city of the current location.
      String locationTitle = getString(R.string.entercoords, geoFun.getCurrentLocation().getCity());
      alertDialog.setTitle(locationTitle);
      alertDialog.setView(inputView);

      // Prepare the latitude and longitude coordinate input seek bars
      SeekBar seekBarLat = (SeekBar) inputView.findViewById(R.id.SeekBarLatitude);
      SeekBar seekBarLong = (SeekBar) inputView.findViewById(R.id.SeekBarLongitude);
      final EditText latitudeView = (EditText) inputView.findViewById(R.id.LatitudeText);
      final EditText longitudeView = (EditText) inputView.findViewById(R.id.LongitudeText);
      // The boolean tells the listener whether it handles latitude (true) or longitude (false).
      if (latitudeListener == null) latitudeListener = new CoordinateInputSeekBarListener(latitudeView, true, seekBarLat);
      if (longitudeListener == null) longitudeListener = new CoordinateInputSeekBarListener(longitudeView, false, seekBarLong);


      // Not cancelable, so OK is the only way out and it always submits a guess.
      alertDialog.setCancelable(false);
      alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int which) {
          // Locale-aware parsing, so a comma-decimal locale reads "45,5" as 45.5.
          NumberFormat nf = NumberFormat.getInstance();
          // Each value stays 0 if its parse fails. If the latitude parses and the longitude does
          // not, the guess is (latitude, 0); if the latitude fails, the exception skips the
          // longitude as well and the guess is (0, 0).
          float latitude = 0;
          float longitude = 0;
          try {
            latitude = nf.parse(latitudeView.getText().toString()).floatValue();
            longitude = nf.parse(longitudeView.getText().toString()).floatValue();
          } catch (ParseException e) {
            geoFun.debug( e );
          }
          geoFun.guessLocationManually( latitude, longitude);
        }
      });

    }
    else if (id == DIALOG_ENTER_USER){
      // Enter the user name
      inputView = View.inflate(this, R.layout.usernameinput, null);
      String currentUser = geoFun.getCurrentUser();
      // A blank current user falls back to the stored name, or to Anonymous if none is stored.
      if (currentUser == null || currentUser.trim().equals("")) {
        // Get the user name from the preferences.
        currentUser = sharedPreferences.getString(PREF_USER, ANON_USER);
      }
      alertDialog.setTitle(R.string.enterName);
      alertDialog.setView(inputView);
      final EditText userInputText = (EditText) inputView.findViewById(R.id.UserName);
      if (currentUser != null) {
        userInputText.setText(currentUser);

      }
      alertDialog.setCancelable(false);
      alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          String newUserName = userInputText.getText().toString();
          // Whitespace-only input such as "   " trims to "" and becomes Anonymous.
          newUserName = newUserName.trim();
          if (newUserName.equals("")) newUserName = ANON_USER;
          geoFun.setCurrentUser(newUserName);
          // Save the user name.
          SharedPreferences.Editor prefs = sharedPreferences.edit();
          // Stored so the next dialog is prefilled with this name.
          prefs.putString(PREF_USER, newUserName);
          prefs.commit();
        }
      });
    }
    else  {
      // This shouldn't happen
      return super.onCreateDialog(id);
    }
    return alertDialog.create();
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    // For the enter coordinates dialog, update the title
    if(id == DIALOG_ENTER_COORDS){
      // onCreateDialog builds the dialog and its title only once, so the title is refreshed here
      // each time for the new city.
      String locationTitle = getString(R.string.entercoords, geoFun.getCurrentLocation().getCity());
      dialog.setTitle(locationTitle);

      // Register the seekbar listeners with the current map
      Image currentImage = geoFun.getCurrentMap();
      latitudeListener.setMap(currentImage);
      longitudeListener.setMap(currentImage);
    }
    super.onPrepareDialog(id, dialog);
  }

  /**
   * Opens the top scores screen for the given level and game options.
   */
  public void showTopScores(Level level, GameOptions gameOptions, SortedSet<Score> topScores, Score score){
    // The menu becomes the content view, so it is what shows on return from the top scores.
    setContentView(mainLayout);
    Intent i = new Intent(this, TopScoresActivity.class);
    i.putExtra("TopScores", (Serializable) topScores);
    i.putExtra("Score", score);
    // Sends the level's label under the "Level" key.
    i.putExtra("Level", level.getLabel());
    i.putExtra("GameOptions", gameOptions.getId());
    // The result comes back through the ACTIVITY_TOP_SCORES branch of onActivityResult.
    startActivityForResult(i, ACTIVITY_TOP_SCORES);
    try {
      dismissDialog(DIALOG_ENTER_COORDS);
    } catch (IllegalArgumentException e) {
      // Ignore: the dialog was never shown.
    }
  }

  public boolean onTouch(View v, MotionEvent event) {
    // When the pinch handler exists, the event goes only to it.
    if (pinchZoomHandler != null) pinchZoomHandler.onTouch(event);
    else gestureDetector.onTouchEvent(event);
    // Returning true consumes the down event, so the later move and up events keep arriving here.
    return true;
  }

  public View getMapLayout() {
    return mapLayout;
  }

  public float getCurrentZoom() {
    // Delegates to the gesture detector, which tracks the zoom for both gestures and the zoom
    // buttons.
    return geoFunGestureDetector.getCurrentZoom();
  }

}

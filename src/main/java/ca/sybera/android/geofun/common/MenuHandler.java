package ca.sybera.android.geofun.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import ca.sybera.android.geofun.AndroidGeoFun;
import ca.sybera.android.geofun.GeoFunActivity;
import ca.sybera.android.geofun.R;

import static ca.sybera.geofun.Constants.UNITS_KM;
import static ca.sybera.geofun.Constants.UNITS_MILES;

/**
 * This class handles the different general application menu items (options menu and dialogs) which are common to multiple Activities.
 */
public class MenuHandler {
  /** Whether sound is disabled or not. */
  public static final int MENU_SOUND = 1006;
  /** Whether we are in "thumb mode" or not. */
  public static final int MENU_POINTER_DEVICE = 1009;
  /** Group of the units radio buttons */
  public static final int MENU_UNITS_RB_GROUP = 2009;
  /** Selection from the units submenu for kilometers */
  public static final int MENU_RB_KM = 2010;
  /** Selection from the units submenu for miles */
  public static final int MENU_RB_MILES = 2011;
  /** About this application. */
  public static final int MENU_ABOUT = 1007;
  /** Units submenu */
  public static final int MENU_UNITS = 1008;

  /**
   * Set up the Activity's option menu.
   * 
   * @return true to indicate this is a valid menu
   */
  public static boolean onCreateOptionsMenu(Menu menu) {
    // The order value goes up by one for each top-level item, so items appear in the order they
    // are added: sound, input mode, units, About.
    int order = 0;
    // Add ability to disable sound.
    menu.add(Menu.NONE, MENU_SOUND, order++, R.string.disableSound);
    menu.add(Menu.NONE, MENU_POINTER_DEVICE, order++, R.string.thumbmode);
    SubMenu units = menu.addSubMenu(Menu.NONE, MENU_UNITS, order++, R.string.units);
    units.setIcon(android.R.drawable.ic_menu_mylocation);
    units.add(MENU_UNITS_RB_GROUP, MENU_RB_KM, 0, R.string.km);
    units.add(MENU_UNITS_RB_GROUP, MENU_RB_MILES, 0, R.string.miles);
    // An exclusive checkable group makes kilometers and miles behave as radio buttons. The checked
    // one is set each time the menu is prepared.
    units.setGroupCheckable(MENU_UNITS_RB_GROUP, true, true);

    // Create the About dialog.
    MenuItem menuItem = menu.add(Menu.NONE, MENU_ABOUT, order++, R.string.about);
    menuItem.setIcon(R.drawable.ic_menu_info_details);
    return true;
  }

  public static boolean onOptionsItemSelected(Activity activity, MenuItem item) {
    // Sound and units are written to the default preferences. Thumb mode is changed only on the
    // application object.
    AndroidGeoFun app = (AndroidGeoFun) GeoFunActivity.getGeoFun();
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);

    // User chose to toggle sound
    if (item.getItemId() == MENU_SOUND) {
      if (app.isSoundEnabled()) {
        app.setSoundEnabled(false);
      } else {
        app.setSoundEnabled(true);
      }
      // Persist that setting.
      SharedPreferences.Editor editor = settings.edit();
      editor.putBoolean(Constants.PREF_SOUND, app.isSoundEnabled());
      editor.commit();
    }
    // User chose to toggle the input mode.
    else if (item.getItemId() == MENU_POINTER_DEVICE) {
      if (app.getUseThumbMode()) {
        app.setUseThumbMode(false);
      } else {
        app.setUseThumbMode(true);
      }
    }
    // User chose to view the About dialog.
    else if (item.getItemId() == MENU_ABOUT) {
      activity.showDialog(MENU_ABOUT);
    } else if (item.getItemId() == MENU_RB_KM || item.getItemId() == MENU_RB_MILES) {
      boolean useKm = false;
      if (item.getItemId() == MENU_RB_KM) {
        useKm = true;
      }
      // Persist that setting.
      SharedPreferences.Editor editor = settings.edit();
      // Units are stored as UNITS_KM or UNITS_MILES, the same values passed to setUnits and read
      // back in onPrepareOptionsMenu.
      editor.putInt(Constants.PREF_UNITS, useKm ? UNITS_KM : UNITS_MILES);
      editor.commit();
      app.setUnits(useKm ? UNITS_KM : UNITS_MILES);
    }

    // Returns true for every item, including ids that are not handled here.
    return true;
  }

  public static boolean onPrepareOptionsMenu(Activity activity, Menu menu) {
    AndroidGeoFun geoFun = (AndroidGeoFun) GeoFunActivity.getGeoFun();
    MenuItem soundItem = menu.findItem(MENU_SOUND);
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);

    // Titles and icons name the action the item will perform, so they show the opposite of the
    // current state. With sound on, the item reads as disable.
    if (soundItem != null) {
      if (geoFun.isSoundEnabled()) {
        soundItem.setTitle(R.string.disableSound);
        soundItem.setIcon(R.drawable.ic_volume_off_small);
      } else {
        soundItem.setTitle(R.string.enableSound);
        soundItem.setIcon(R.drawable.ic_volume_small);
      }
    }

    MenuItem modeItem = menu.findItem(MENU_POINTER_DEVICE);
    if (modeItem != null) {
      if (geoFun.getUseThumbMode()) {
        modeItem.setTitle(R.string.stylusmode);
        modeItem.setIcon(R.drawable.ic_stylus);
      } else {
        modeItem.setTitle(R.string.thumbmode);
        modeItem.setIcon(R.drawable.ic_thumb);
      }
    }

    // Units are read from the preferences, not from the application object. The default is miles
    // when nothing is saved, and only a stored UNITS_KM selects kilometers.
    int savedUnits = settings.getInt(Constants.PREF_UNITS, UNITS_MILES);
    boolean useKm = false;
    if (savedUnits == UNITS_KM) {
      useKm = true;
    }

    MenuItem unitsItem = menu.findItem(MENU_UNITS);
    if (unitsItem != null) {
      MenuItem kmItem = unitsItem.getSubMenu().findItem(MENU_RB_KM);
      MenuItem milesItem = unitsItem.getSubMenu().findItem(MENU_RB_MILES);
      if (useKm) {
        // Both items are set explicitly instead of relying on the exclusive group to clear the
        // other one.
        milesItem.setChecked(false);
        kmItem.setChecked(true);
      } else {
        kmItem.setChecked(false);
        milesItem.setChecked(true);
      }
    }

    return true;
  }

  /**
   * @return the Dialog with the given id if it matches one of the dialogs managed by this class.
   */
  public static Dialog onCreateDialog(Activity activity, int id) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // Build the about dialog box.
    if (id == MENU_ABOUT) {
      View messageview = View.inflate(activity, R.layout.about, null);
      builder.setView(messageview);
      builder.setCancelable(true);
      builder.setPositiveButton(android.R.string.ok, null);
    }
    // Return the appropriate dialog which was created above.
    return builder.create();
  }

}

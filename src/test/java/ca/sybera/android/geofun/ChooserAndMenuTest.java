/*
 * Checks that the game chooser lists the maps and difficulties, hands the picked pair back to the
 * main screen and remembers it. Also checks that the options menu toggles sound, units and pointer
 * mode on the main, chooser and top-scores screens and stores the result in the default shared
 * preferences. Each test starts from the fresh main screen that Player builds, and useOptionsMenu
 * holds the menu checks that all three screens share.
 */
package ca.sybera.android.geofun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import ca.sybera.android.geofun.common.MenuHandler;
import ca.sybera.android.geofun.level.GameChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ChooserAndMenuTest extends Player {

    /**
     * Reads the text of one view, found by id, inside a list row or screen.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void chooserListsMapsAndDifficultiesByLabelAndHandsBackTheChoice() {
        GameChooserActivity chooser = openChooser();
        Spinner maps = (Spinner) chooser.findViewById(R.id.mapSelect);
        SpinnerAdapter levels = maps.getAdapter();
        // Thirteen maps, the same count the main screen loads at start.
        assertEquals(13, levels.getCount());
        assertEquals("World cities", text(levels.getDropDownView(WORLD, null, maps), R.id.mapItem));
        assertEquals("France", text(levels.getView(FRANCE, null, maps), android.R.id.text1));
        // The divider stays hidden on the row before "Internet domains" and shows on that row
        // itself.
        assertEquals(View.GONE, levels.getDropDownView(9, null, maps).findViewById(R.id.mapItemDivider).getVisibility());
        View tlds = levels.getDropDownView(10, null, maps);
        assertEquals("Internet domains", text(tlds, R.id.mapItem));
        assertEquals(View.VISIBLE, tlds.findViewById(R.id.mapItemDivider).getVisibility());
        Spinner difficulties = (Spinner) chooser.findViewById(R.id.difficultySelect);
        String[] labels = { "Practice", "Easy", "Normal", "Fade", "Blind", "Extreme" };
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], text(difficulties.getAdapter().getDropDownView(i, null, difficulties), android.R.id.text1));
        }

        // France at Blind comes back as level id "18" and options id "blind", and the main screen
        // starts playing that level as soon as it receives the result.
        choose(chooser, FRANCE, BLIND, R.id.gameChooserButton);
        Intent choice = shadowOf(chooser).getResultIntent();
        assertEquals("18", choice.getStringExtra("Level"));
        assertEquals("blind", choice.getStringExtra("GameOptions"));
        assertEquals("Play", choice.getStringExtra("Action"));
        assertTrue(geoFun.isPlaying());
        assertEquals("18", geoFun.getCurrentLevel().getId());

        // On a fresh main screen and chooser, the spinners open on the last choice, France and
        // Blind.
        start();
        chooser = openChooser();
        assertEquals(FRANCE, ((Spinner) chooser.findViewById(R.id.mapSelect)).getSelectedItemPosition());
        assertEquals(BLIND, ((Spinner) chooser.findViewById(R.id.difficultySelect)).getSelectedItemPosition());
        // Top Scores returns the action "TopScores" instead of "Play" and closes the chooser.
        chooser.findViewById(R.id.topScoresButton).performClick();
        assertEquals("TopScores", shadowOf(chooser).getResultIntent().getStringExtra("Action"));
        assertTrue(chooser.isFinishing());
    }

    /** Toggles sound, units and the pointer through the screen's options menu, then opens About. */
    private void useOptionsMenu(Activity screen) {
        // Creating then preparing the menu sets titles for the current state. Each title names the
        // mode to switch to, so sound starts on, thumb mode starts on and miles start checked.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        SubMenu units = menu.findItem(MenuHandler.MENU_UNITS).getSubMenu();
        assertEquals("Disable sound", menu.findItem(MenuHandler.MENU_SOUND).getTitle().toString());
        assertEquals("Stylus mode", menu.findItem(MenuHandler.MENU_POINTER_DEVICE).getTitle().toString());
        assertTrue(units.findItem(MenuHandler.MENU_RB_MILES).isChecked());

        // One pick each turns sound off, switches to km and leaves thumb mode.
        // onPrepareOptionsMenu must run again before the titles and check marks follow.
        screen.onOptionsItemSelected(menu.findItem(MenuHandler.MENU_SOUND));
        screen.onOptionsItemSelected(units.findItem(MenuHandler.MENU_RB_KM));
        screen.onOptionsItemSelected(menu.findItem(MenuHandler.MENU_POINTER_DEVICE));
        screen.onPrepareOptionsMenu(menu);
        assertEquals("Enable sound", menu.findItem(MenuHandler.MENU_SOUND).getTitle().toString());
        assertEquals("Thumb mode", menu.findItem(MenuHandler.MENU_POINTER_DEVICE).getTitle().toString());
        assertTrue(units.findItem(MenuHandler.MENU_RB_KM).isChecked());
        assertFalse(units.findItem(MenuHandler.MENU_RB_MILES).isChecked());
        assertFalse(geoFun.isSoundEnabled());
        assertEquals(0, geoFun.getUnits());
        assertFalse(geoFun.getUseThumbMode());
        // The defaults passed to the reads are the opposite of the expected values, so these
        // checks pass only if the menu really wrote both keys.
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(screen);
        assertFalse(saved.getBoolean("SoundEnabled", true));
        assertEquals(0, saved.getInt("UnitsInt", 1));

        screen.onOptionsItemSelected(menu.findItem(MenuHandler.MENU_ABOUT));
        assertTrue(shadowOf(screen).getDialogById(MenuHandler.MENU_ABOUT).isShowing());
    }

    @Test
    public void optionsMenuOfTheMainScreenSavesSoundAndUnitsForTheNextStart() {
        // start() builds a new main screen, which reads the stored sound and units back.
        useOptionsMenu(activity);
        start();
        assertFalse(geoFun.isSoundEnabled());
        assertEquals(0, geoFun.getUnits());
    }

    @Test
    public void optionsMenuOfTheChooser() {
        useOptionsMenu(openChooser());
    }

    @Test
    public void optionsMenuOfTheTopScores() {
        // Leaving the chooser with Top Scores queues the top-scores screen, so openTopScores has
        // an intent to start.
        choose(openChooser(), WORLD, EASY, R.id.topScoresButton);
        useOptionsMenu(openTopScores());
    }
}

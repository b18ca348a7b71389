/*
 * Plays whole games through Player's helpers, with the main looper's idle time standing in for the
 * clock. Covers practice rounds, the 90-second countdown, the hidden map of Fade and Blind, and
 * typed coordinates in Extreme. Also covers the top-scores file written at each game end. Scores
 * files are named by level id plus difficulty id, for example "18practice" for France in Practice.
 * They are written and read back as serialized sorted sets of Score.
 */
package ca.sybera.android.geofun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import ca.sybera.android.geofun.common.MenuHandler;
import ca.sybera.android.geofun.level.GameChooserActivity;
import ca.sybera.android.geofun.topscores.TopScoresActivity;
import ca.sybera.geofun.Point;
import ca.sybera.geofun.Score;
import ca.sybera.geofun.Util;
import ca.sybera.geofun.data.Location;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.SortedSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends Player {

    @Test
    public void practiceShowsTheLevelsMapAndTenPlacesWithTheirRegionThenAsksForTheName() {
        // Each round names the place with its region, and a tap on it shows 0 mi, since miles are
        // the default. The result stays for 2 seconds before the next place appears. After ten
        // rounds the game stops and asks for the player's name.
        play(FRANCE, PRACTICE);
        assertTrue(drawMap().getDescription().contains("drawable/physicalfrance"));
        for (int round = 1; round <= 10; round++) {
            String place = placeWithRegion();
            assertEquals(place, label());
            tapCorrectPlace();
            assertEquals(place + ": 0 mi", label());
            idle(1000);
            assertEquals(place + ": 0 mi", label());
            idle(1000);
        }
        assertFalse(geoFun.isPlaying());
        assertTrue(dialog(GeoFunActivity.DIALOG_ENTER_USER).isShowing());
    }

    @Test
    public void timedGameCountsDownNinetySecondsWithHourglassAndCuesThenEnds() {
        // The clock starts at 90 with the full hourglass in cyan. Each idle moves the countdown on
        // by that many milliseconds.
        play(WORLD, EASY);
        assertEquals(placeWithRegion(), label());
        TextView clock = (TextView) activity.findViewById(R.id.RemainingTime);
        assertEquals("90", clock.getText().toString());
        assertEquals(R.drawable.hourglass100, shadowOf(clock.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(Color.CYAN, clock.getCurrentTextColor());
        // After 30 s the clock reads 60, the hourglass drops a step, and the 60-second cue has
        // played but the 30-second one has not. At 59 the text turns magenta.
        idle(30000);
        assertEquals("60", clock.getText().toString());
        assertEquals(R.drawable.hourglass75, shadowOf(clock.getCompoundDrawables()[0]).getCreatedFromResId());
        assertTrue(played(R.raw.countdown60));
        assertFalse(played(R.raw.countdown30));
        idle(1000);
        assertEquals("59", clock.getText().toString());
        assertEquals(Color.MAGENTA, clock.getCurrentTextColor());
        // 30000 + 1000 + 58980 = 89980 ms is still inside the game. The last 20 ms reach 90000 and
        // end it, after the 10-second cue, and the hourglass is cleared.
        idle(58980);
        assertTrue(geoFun.isPlaying());
        idle(20);
        assertFalse(geoFun.isPlaying());
        assertTrue(played(R.raw.countdown10));
        assertTrue(dialog(GeoFunActivity.DIALOG_ENTER_USER).isShowing());
        assertNull(clock.getCompoundDrawables()[0]);
    }

    @Test
    public void leavingATimedGameStopsItsCountdown() {
        play(WORLD, EASY);
        // Five seconds in, the clock shows 85. After going back and destroying the screen, thirty
        // more seconds must leave it at 85.
        idle(5000);
        TextView clock = (TextView) activity.findViewById(R.id.RemainingTime);
        assertEquals("85", clock.getText().toString());
        activity.onBackPressed();
        controller.pause().stop().destroy();
        idle(30000);
        assertEquals("85", clock.getText().toString());
    }

    @Test
    public void fadeAndBlindTurnTheMapBlackAndHideTheRegion() {
        // Normal names the city without its region and still draws the map bitmap, while Fade and
        // Blind draw black instead.
        play(FRANCE, NORMAL);
        assertEquals(geoFun.getCurrentLocation().getCity(), label());
        assertTrue(drawMap().getDescription().contains("drawable/physicalfrance"));

        start();
        play(FRANCE, FADE);
        assertEquals(geoFun.getCurrentLocation().getCity(), label());
        assertTrue(drawMap().getDescription().contains("draw color " + Color.BLACK));

        start();
        play(FRANCE, BLIND);
        assertTrue(drawMap().getDescription().contains("draw color " + Color.BLACK));
        // In Blind the map stays black after a guess and into the next round, whose label again
        // shows only the city.
        tapCorrectPlace();
        idle(2000);
        assertEquals(geoFun.getCurrentLocation().getCity(), label());
        assertTrue(drawMap().getDescription().contains("draw color " + Color.BLACK));
    }

    @Test
    public void extremeAsksForCoordinatesWithinTheMapAndGuessesThem() {
        play(WORLD, EXTREME);
        Location place = geoFun.getCurrentLocation();
        AlertDialog dialog = dialog(GeoFunActivity.DIALOG_ENTER_COORDS);
        assertTrue(dialog.isShowing());
        assertEquals("Where is " + place.getCity() + "?", shadowOf(dialog).getTitle().toString());
        SeekBar latitudeBar = (SeekBar) dialog.findViewById(R.id.SeekBarLatitude);
        SeekBar longitudeBar = (SeekBar) dialog.findViewById(R.id.SeekBarLongitude);
        EditText latitude = (EditText) dialog.findViewById(R.id.LatitudeText);
        EditText longitude = (EditText) dialog.findViewById(R.id.LongitudeText);
        // The bars span 1800 and 3600 steps over 180° and 360°, in tenths of a degree counted up
        // from −90 and −180. So 1355 reads 135.5 − 90 = 45.5, and 1800 reads 180 − 180 = 0.
        assertEquals(1800, latitudeBar.getMax());
        assertEquals(3600, longitudeBar.getMax());
        latitudeBar.setProgress(1355);
        longitudeBar.setProgress(1800);
        assertEquals("45.5", latitude.getText().toString());
        assertEquals("0", longitude.getText().toString());

        // In Extreme a tap on the map is not a guess, and the label still shows only the city.
        tapCorrectPlace();
        assertEquals(place.getCity(), label());

        latitude.setText(String.valueOf(place.getLatitude()));
        longitude.setText(String.valueOf(place.getLongitude()));
        // The exact coordinates score 0 mi, and the answer label then adds the country.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(place.getCity() + " (" + place.getCountry() + "): 0 mi", label());

        idle(2000);
        Location next = geoFun.getCurrentLocation();
        assertTrue(dialog.isShowing());
        // The expected distance is to 0°N 0°E, so an unreadable latitude scores as 0 and the new
        // round's longitude also reads 0. The km are converted to miles by dividing by 1.609344
        // and truncating.
        latitude.setText("north");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        int km = Util.distanceInKmDeg(next.getLatitude(), next.getLongitude(), 0, 0);
        assertEquals(next.getCity() + " (" + next.getCountry() + "): " + (int) (km / 1.609344f) + " mi", label());
    }

    /** Ten rounds, each guessed the given number of pixels right of the place; gives the mean km. */
    private int playTenRounds(int offset) {
        // Returns the integer mean of the ten labelled km. The 2-second wait after each guess
        // moves on to the next round.
        int sum = 0;
        for (int round = 0; round < 10; round++) {
            Point place = geoFun.getCorrectLocationPoint();
            tap(place.x + offset, place.y);
            sum += labelKm();
            idle(2000);
        }
        return sum / 10;
    }

    @Test
    public void gameEndSavesTheScoreAmongEarlierOnesShowsItAndPlaysAgainOrOpensTheChooser() throws Exception {
        // Four earlier scores are saved. After Ann's game the sorted set puts her entry last,
        // which is also row 4 of the list.
        Score[] earlier = { new Score(10, 1, 1000, "A", 1), new Score(10, 2, 1000, "B", 2), new Score(10, 3, 1000, "C", 3),
                new Score(10, 4, 1000, "D", 4) };
        saveScores("18practice", earlier);
        // Switches to km so that labelKm can parse each label.
        shadowOf(activity).clickMenuItem(MenuHandler.MENU_RB_KM);
        play(FRANCE, PRACTICE);
        // Guesses 40 px off end in a good game (gameovergood); the later round at 100 px off ends
        // in a bad one.
        int meanKm = playTenRounds(40);
        TopScoresActivity topScores = enterName("Ann");
        assertTrue(played(R.raw.gameovergood));
        assertFalse(played(R.raw.gameoverbad));

        SortedSet<Score> saved = savedScores("18practice");
        assertEquals(5, saved.size());
        Score ann = saved.last();
        assertEquals("Ann", ann.getUsername());
        assertEquals(10, ann.getNumLocations());
        // Allows 5 km between the stored average and the mean of the labels.
        assertEquals(meanKm, ann.getAverageDistance(), 5);
        assertTrue(ann.getAverageTime() > 0);
        assertEquals("France", ((TextView) topScores.findViewById(R.id.topScoresTitleMap)).getText().toString());
        assertEquals("Practice", ((TextView) topScores.findViewById(R.id.topScoresTitleDifficulty)).getText().toString());
        assertEquals(5, topScores.getListAdapter().getCount());
        assertEquals("Ann", row(topScores, 4, R.id.scoreUser));
        assertEquals(ann.getAverageDistance() + " km", row(topScores, 4, R.id.scoreAverageDistance));
        // Time shows in seconds with one decimal. For 4321 ms, round(43.21) = 43, and 43 / 10 =
        // 4.3, formatted for the locale with "s" appended.
        assertEquals(NumberFormat.getNumberInstance().format(Math.round(ann.getAverageTime() / 100f) / 10f) + "s", row(topScores, 4, R.id.scoreAverageTime));
        // The new score's row is highlighted in yellow.
        assertEquals(Color.YELLOW, ((ColorDrawable) topScores.getListAdapter().getView(4, null, topScores.getListView()).getBackground()).getColor());

        // Play Again restarts the same level and difficulty at once.
        leaveTopScores(topScores, R.id.playAgainButton);
        assertTrue(geoFun.isPlaying());
        assertEquals("18", geoFun.getCurrentLevel().getId());
        assertEquals("practice", geoFun.getGameOptions().getId());
        playTenRounds(100);
        AlertDialog nameDialog = dialog(GeoFunActivity.DIALOG_ENTER_USER);
        assertEquals("Ann", ((EditText) nameDialog.findViewById(R.id.UserName)).getText().toString());
        // The name dialog offers the last name. A blank name is saved as "Anonymous", both in the
        // new score row and in the preferences.
        topScores = enterName("  ");
        assertTrue(played(R.raw.gameoverbad));
        assertEquals("Anonymous", activity.sharedPreferences.getString(GeoFunActivity.PREF_USER, null));
        assertEquals(6, savedScores("18practice").size());
        assertEquals("Anonymous", row(topScores, 5, R.id.scoreUser));

        // New Game opens the chooser preset to the level and difficulty just played.
        leaveTopScores(topScores, R.id.newGameButton);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameChooserActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("18", chooser.getStringExtra("Level"));
        assertEquals("practice", chooser.getStringExtra("GameOptions"));
    }

    @Test
    public void topScoresFromTheChooserShowTheSavedListUntilCleared() throws Exception {
        saveScores("10easy", new Score(10, 500, 4000, "Ann", 1), new Score(10, 250, 4000, "Bob", 2));
        saveScores("18practice", new Score(10, 500, 4000, "Cy", 3));
        choose(openChooser(), WORLD, EASY, R.id.topScoresButton);
        TopScoresActivity topScores = openTopScores();
        assertEquals("World cities", ((TextView) topScores.findViewById(R.id.topScoresTitleMap)).getText().toString());
        assertEquals("Easy", ((TextView) topScores.findViewById(R.id.topScoresTitleDifficulty)).getText().toString());
        assertEquals(2, topScores.getListAdapter().getCount());
        // Bob, with the shorter average distance of the two, lists first, with a score of 1000.
        assertEquals("Bob", row(topScores, 0, R.id.scoreUser));
        assertEquals("1000", row(topScores, 0, R.id.scoreScore));

        // Clearing deletes every scores file, not only the one on screen. Afterwards the same
        // choice lists no rows.
        geoFun.clearTopScores();
        assertFalse(scoresFile("10easy").exists());
        assertFalse(scoresFile("18practice").exists());
        leaveTopScores(topScores, R.id.newGameButton);
        choose(openChooser(shadowOf(activity).getNextStartedActivity()), WORLD, EASY, R.id.topScoresButton);
        assertEquals(0, openTopScores().getListAdapter().getCount());
    }

    @Test
    public void aScoresFileHoldingAnythingElseShowsNoScoresAndIsWrittenOver() throws Exception {
        // A file holding a list of strings instead of a sorted set reads as no scores. It is
        // written back as an empty set, which savedScores can cast.
        writeScoresFile("10easy", new ArrayList<String>(Arrays.asList("not a score")));
        choose(openChooser(), WORLD, EASY, R.id.topScoresButton);
        assertEquals(0, openTopScores().getListAdapter().getCount());
        assertEquals(0, savedScores("10easy").size());
    }

    @Test
    public void topScoresShowTheAverageDistanceInTheChosenUnit() throws Exception {
        saveScores("10easy", new Score(10, 500, 4000, "Ann", 1));
        shadowOf(activity).clickMenuItem(MenuHandler.MENU_RB_KM);
        choose(openChooser(), WORLD, EASY, R.id.topScoresButton);
        TopScoresActivity topScores = openTopScores();
        // Ann's 500 km shows as 310 mi: 500 / 1.609344 = 310.7, truncated. Picking miles redraws
        // the open list without reopening it.
        assertEquals("500 km", row(topScores, 0, R.id.scoreAverageDistance));
        shadowOf(topScores).clickMenuItem(MenuHandler.MENU_RB_MILES);
        assertEquals("310 mi", row(topScores, 0, R.id.scoreAverageDistance));
    }
}

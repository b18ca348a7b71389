package ca.sybera.android.geofun;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ca.sybera.android.geofun.level.GameChooserActivity;
import ca.sybera.android.geofun.map.MapView;
import ca.sybera.android.geofun.topscores.TopScoresActivity;
import ca.sybera.geofun.Point;
import ca.sybera.geofun.Score;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * Drives GeoFunActivity as a player would: the chooser, taps on the map, the dialogs and the
 * top-scores screen. The SD card is inserted.
 */
public abstract class Player {
    /** Positions in the chooser's lists, which are sorted by id and by level. */
    static final int WORLD = 0, FRANCE = 8, PRACTICE = 0, EASY = 1, NORMAL = 2, FADE = 3, BLIND = 4, EXTREME = 5;

    ActivityController<GeoFunActivity> controller;
    GeoFunActivity activity;
    AndroidGeoFun geoFun;

    @Before
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(GeoFunActivity.class).setup();
        activity = controller.get();
        geoFun = (AndroidGeoFun) GeoFunActivity.getGeoFun();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the chooser with the New Game button. */
    GameChooserActivity openChooser() {
        activity.findViewById(R.id.newGameButton).performClick();
        return openChooser(shadowOf(activity).getNextStartedActivity());
    }

    static GameChooserActivity openChooser(Intent intent) {
        return Robolectric.buildActivity(GameChooserActivity.class, intent).setup().get();
    }

    /** Picks a map and a difficulty in the chooser, and presses Play or Top Scores. */
    void choose(GameChooserActivity chooser, int map, int difficulty, int buttonId) {
        ((Spinner) chooser.findViewById(R.id.mapSelect)).setSelection(map);
        ((Spinner) chooser.findViewById(R.id.difficultySelect)).setSelection(difficulty);
        chooser.findViewById(buttonId).performClick();
        shadowOf(activity).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle(10);
    }

    void play(int map, int difficulty) {
        choose(openChooser(), map, difficulty, R.id.gameChooserButton);
    }

    MapView mapView() {
        return (MapView) activity.findViewById(R.id.MapView);
    }

    String label() {
        return ((TextView) activity.findViewById(R.id.MainLabel)).getText().toString();
    }

    /** The current place's name with its country or region, as the label shows it. */
    String placeWithRegion() {
        return geoFun.getCurrentLocation().getCity() + " (" + geoFun.getCurrentLocation().getCountry() + ")";
    }

    /** The distance that the label shows after a guess, in km. */
    int labelKm() {
        return Integer.parseInt(label().replaceAll(".*: (\\d+) km", "$1"));
    }

    static MotionEvent event(long downTime, int action, float x, float y) {
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** A single tap, confirmed once the double-tap time has passed. */
    void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        mapView().dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
        idle(50);
        mapView().dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x, y));
        idle(400);
    }

    void tapCorrectPlace() {
        Point p = geoFun.getCorrectLocationPoint();
        tap(p.x, p.y);
    }

    boolean played(int soundResId) {
        return shadowOf(geoFun.soundHandler.soundPool).wasResourcePlayed(soundResId);
    }

    /** What the map view draws: the map's bitmap or black, then the guess and the line. */
    ShadowLegacyCanvas drawMap() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        mapView().draw(canvas);
        return (ShadowLegacyCanvas) Shadow.extract(canvas);
    }

    AlertDialog dialog(int id) {
        return (AlertDialog) shadowOf(activity).getDialogById(id);
    }

    /** Answers the name dialog, and opens the top-scores screen that the game starts. */
    TopScoresActivity enterName(String name) {
        AlertDialog dialog = dialog(GeoFunActivity.DIALOG_ENTER_USER);
        ((EditText) dialog.findViewById(R.id.UserName)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        return openTopScores();
    }

    TopScoresActivity openTopScores() {
        return Robolectric.buildActivity(TopScoresActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** The text of one view of a row of the top-scores list. */
    static String row(TopScoresActivity topScores, int index, int viewId) {
        View row = topScores.getListAdapter().getView(index, null, topScores.getListView());
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /** Presses a button of the top-scores screen and hands its result back. */
    void leaveTopScores(TopScoresActivity topScores, int buttonId) {
        topScores.findViewById(buttonId).performClick();
        shadowOf(activity).receiveResult(topScores.getIntent(), shadowOf(topScores).getResultCode(), shadowOf(topScores).getResultIntent());
        idle(10);
    }

    static File scoresFile(String fileId) {
        return new File(Environment.getExternalStorageDirectory(), "geofun/scores/" + fileId);
    }

    /** Scores of earlier games, saved as the game saves them. */
    static void saveScores(String fileId, Score... scores) throws IOException {
        writeScoresFile(fileId, new TreeSet<Score>(Arrays.asList(scores)));
    }

    static void writeScoresFile(String fileId, Object content) throws IOException {
        scoresFile(fileId).getParentFile().mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(scoresFile(fileId)));
        out.writeObject(content);
        out.close();
    }

    @SuppressWarnings("unchecked")
    static SortedSet<Score> savedScores(String fileId) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(scoresFile(fileId)));
        SortedSet<Score> scores = (SortedSet<Score>) in.readObject();
        in.close();
        return scores;
    }
}

/*
 * Shows a ranked list of scores sent in through the launching intent, with a header row, title
 * texts found from string resource names, and two buttons that end the activity with a result.
 * setUp runs from both onCreate and onResume: the first call creates the adapter and later calls
 * refill it from the same intent. The intent extras must hold the scores as a SortedSet under
 * TOP_SCORES, and may hold a Score under SCORE that is then highlighted. Either button writes
 * PLAY_AGAIN or NEW_GAME under "Action" and returns the intent with RESULT_OK. Menus and dialogs
 * are handed on to MenuHandler.
 */
package ca.sybera.android.geofun.topscores;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ca.sybera.android.geofun.GeoFunActivity;
import ca.sybera.android.geofun.R;
import ca.sybera.android.geofun.common.MenuHandler;
import ca.sybera.geofun.Score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;

/**
 * A list view of all top scores for a given map and difficulty. If the user just completed a game and got one of the top scores, the score object will be non-null, and
 * the given score is highlighted in this list view.
 */
public class TopScoresActivity extends ListActivity implements OnClickListener {

    /**
     * Intent extra keys: SCORE is the score to highlight and TOP_SCORES is the set of scores to
     * list.
     */
    public static final String SCORE = "Score";
    public static final String TOP_SCORES = "TopScores";

    /**
     * Values put under the "Action" extra of the result to say which button was pressed.
     */
    public static final String PLAY_AGAIN = "PlayAgain";
    public static final String NEW_GAME = "NewGame";
    private TopScoresListAdapter listAdapter = null;
    Button playAgain = null;
    Button newGame = null;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.topscorescontainer);
        // A row inflated from the same layout the adapter uses for each score becomes the list
        // header. It is added before setUp sets the adapter, which older ListView versions
        // require.
        View v = View.inflate (this, R.layout.score, null);
        this.getListView ().addHeaderView (v);
        // The volume keys control the music stream while this activity is in front.
        setVolumeControlStream (AudioManager.STREAM_MUSIC);
        setUp ();
    }

    @Override
    protected void onResume () {
        super.onResume ();
        setUp ();
    }

    private void setUp () {
        Intent i = getIntent ();
        // This extra must be present, since a null set fails at addAll below; the SCORE extra may
        // be null.
        SortedSet<Score> topScores = (SortedSet<Score>) i.getExtras ().get (TOP_SCORES);
        Score score = (Score) i.getExtras ().get (SCORE);
        // The "Level" and "GameOptions" extras hold resource names rather than display text;
        // getStringFromIntentData resolves them.
        String level = getStringFromIntentData ("Level");
        String difficulty = getStringFromIntentData ("GameOptions");
        TextView topScoresTitle = (TextView) findViewById (R.id.topScoresTitleMap);
        if (topScoresTitle != null) topScoresTitle.setText (level);
        topScoresTitle = (TextView) findViewById (R.id.topScoresTitleDifficulty);
        if (topScoresTitle != null) topScoresTitle.setText (difficulty);

        List<Score> topScoresList = new ArrayList<Score> ();

        // Sort the top scores.
        topScoresList.addAll (topScores);
        // The adapter ranks rows by their position, so this natural ordering of Score decides the
        // rank shown.
        Collections.sort (topScoresList);
        // The first call creates and attaches the adapter, and later calls, such as from onResume,
        // only replace its contents.
        if (listAdapter == null) {
            listAdapter = new TopScoresListAdapter (this, topScoresList, score);
            setListAdapter (listAdapter);
            ListView listView = (ListView) findViewById (android.R.id.list);
            if (listView != null) {
                listView.setAdapter (listAdapter);
            }
        } else {
            listAdapter.setTopScores (topScoresList, score);
        }
        playAgain = (Button) findViewById (R.id.playAgainButton);
        newGame = (Button) findViewById (R.id.newGameButton);
        if (playAgain != null) playAgain.setOnClickListener (this);
        if (newGame != null) newGame.setOnClickListener (this);
    }

    private String getStringFromIntentData (String id) {
        String result = null;
        String idString = getIntent ().getExtras ().getString (id);
        if (idString != null) {
            // Finds a string resource whose name is the extra's value, in the package of
            // GeoFunActivity. getIdentifier returns 0 when no such name exists, which leaves the
            // result null and the title unchanged.
            int resId = getResources ().getIdentifier (idString, "string", GeoFunActivity.class.getPackage ().getName ());
            if (resId > 0) result = getString (resId);
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick (View v) {
        Intent i = getIntent ();
        // setUp must already have found both buttons, since their ids are read here. A click from
        // any other view still finishes with RESULT_OK and leaves Action as it was.
        if (v.getId () == playAgain.getId ()) {
            i.putExtra ("Action", PLAY_AGAIN);
        } else if (v.getId () == newGame.getId ()) {
            i.putExtra ("Action", NEW_GAME);
        }
        // The launching intent, with all its extras and the added Action, goes back as the result
        // data.
        this.setResult (RESULT_OK, i);
        this.finish ();
    }
    /**
     * Creates the menu items
     */
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        return MenuHandler.onCreateOptionsMenu(menu);
    }

    /**
     * Handles option menu item selections
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        return MenuHandler.onOptionsItemSelected(this, item);
    }

    /**
     * Right before the menu is displayed.
     */
    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        return MenuHandler.onPrepareOptionsMenu(this, menu);
    }

    /**
     * Creates the dialog with the given id.
     */
    @Override
    protected Dialog onCreateDialog (int id) {
        return MenuHandler.onCreateDialog(this, id);
    }

}

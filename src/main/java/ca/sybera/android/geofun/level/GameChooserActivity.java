package ca.sybera.android.geofun.level;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Spinner;

import ca.sybera.android.geofun.R;
import ca.sybera.android.geofun.common.CommonActivity;
import ca.sybera.android.geofun.common.Constants;
import ca.sybera.geofun.GameOptions;
import ca.sybera.geofun.data.Level;

import java.util.List;

/**
 * Lets the user pick a map and a difficulty, then hands the choice back to the caller through
 * setResult. It never starts a game or the top scores screen itself.
 */
public class GameChooserActivity extends CommonActivity implements OnClickListener {

  /** The extra part of the returned intent which contains the name of the activity we will launch next: PlayActivity or TopScoresActivity */
  public final static String ACTION_PLAY = "Play";
  public final static String ACTION_TOPSCORES = "TopScores";

  /** The extra part of the returned intent which contains the List of available maps */
  public static final String MAPS = "Maps";
  private Spinner mapSelect = null;
  private Spinner difficultySelect = null;
  private Button playButton = null;
  private Button topScoresButton = null;

  /**
   * Called when the activity is first created. This function will initialize all the view in its initial state.
   * 
   * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this Bundle contains the data it most recently supplied in
   *          onSaveInstanceState(Bundle). Note: Otherwise it is null.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gamechooser);
    setUp();
  }

  /**
   * Set up some stuff.
   */
  @SuppressWarnings("unchecked")
  private void setUp() {
    // Get the list of available maps
    Intent intent = getIntent();
    // Ids from an earlier choice, if present, preselect the spinners. Either one may be absent,
    // and then the spinner keeps its default selection.
    String levelId = intent.getStringExtra(Constants.LEVEL);
    String gameOptionsId = intent.getStringExtra(Constants.GAME_OPTIONS);
    // The caller must supply the list of levels under MAPS. The cast is unchecked because the
    // extra comes back as a Serializable.
    List<Level> levels = (List<Level>) intent.getSerializableExtra(MAPS);

    // Populate a Spinner with the available maps.
    mapSelect = (Spinner) findViewById(R.id.mapSelect);
    MapSpinnerAdapter mapSelectAd = new MapSpinnerAdapter(this, levels);
    mapSelect.setAdapter(mapSelectAd);
    if (levelId != null) {
      int idx = getLevelIndex(levels, levelId);
      mapSelect.setSelection(idx);
    }

    // Populate another Spinner with the available difficulties.
    difficultySelect = (Spinner) findViewById(R.id.difficultySelect);
    List<GameOptions> gameOptionsList = GameOptions.getAllGameOptions();
    DifficultySpinnerAdapter difficultySelectAd = new DifficultySpinnerAdapter(this, gameOptionsList);
    difficultySelect.setAdapter(difficultySelectAd);
    if (gameOptionsId != null) {
      int idx = getGameOptionsIndex(gameOptionsList, gameOptionsId);
      difficultySelect.setSelection(idx);
    }

    // A button to start playing.
    playButton = (Button) findViewById(R.id.gameChooserButton);
    playButton.setOnClickListener(this);

    // Another to view the top scores.
    topScoresButton = (Button) findViewById(R.id.topScoresButton);
    topScoresButton.setOnClickListener(this);
  }

  /**
   * @return the index of the Level with the given id in the given List.
   */
  private int getLevelIndex(List<Level> levels, String levelId) {
    // Returns -1 when no level has the given id.
    for (int i = 0; i < levels.size(); i++) {
      if (levelId.equals(levels.get(i).getId())) return i;
    }
    return -1;
  }

  /**
   * @return the index of the GameOption in the given list with the given ID.
   */
  private int getGameOptionsIndex(List<GameOptions> gameOptionsList, String id) {
    // Returns -1 when no game option has the given id.
    for (int i = 0; i < gameOptionsList.size(); i++) {
      if (gameOptionsList.get(i).getId().equals(id)) return i;
    }
    return -1;
  }

  /** {@inheritDoc} */
  @Override
  public void onClick(View v) {
    Level level = (Level) mapSelect.getSelectedItem();
    GameOptions options = (GameOptions) difficultySelect.getSelectedItem();

    // To signal we are ready to play, finish the Activity and return this Intent which contains the info about the
    // game we're about to play.
    Intent intent = getIntent();
    intent.putExtra(Constants.LEVEL, level.getId());
    intent.putExtra(Constants.GAME_OPTIONS, options.getId());
    // ACTION tells the caller whether to play or to show top scores.
    if (v.getId() == playButton.getId()) intent.putExtra(Constants.ACTION, ACTION_PLAY);
    if (v.getId() == topScoresButton.getId()) intent.putExtra(Constants.ACTION, ACTION_TOPSCORES);
    setResult(RESULT_OK, intent);
    finish();

  }
}

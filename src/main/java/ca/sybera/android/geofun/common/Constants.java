package ca.sybera.android.geofun.common;

/**
 * Various constants used across this app.
 */
public class Constants {
  /** All preferences used by this app. */
  /** SOUND: whether sound is enabled. */
  public static final String PREF_SOUND = "SoundEnabled";
  /** UNITS: (0=km, 1=miles) */
  public static final String PREF_UNITS = "UnitsInt";

  /** The name of the activity we're going to (to choose a game or look at top scores) */
  public static final String ACTION = "Action";

  /** The associated Level field to the Intent passed to GameChooserActivity. */
  public static final String LEVEL = "Level";
  /** The associated GameOptions field to the Intent passed to GameChooserActivity. */
  public static final String GAME_OPTIONS = "GameOptions";
}

package ca.sybera.geofun;

/** Interface with sound playing services. */
public interface GeoFunSoundHandler {

    // Identifiers for sound files
    String VERY_GOOD = "verygood";
    /**
     * GeoFun picks VERY_GOOD through BIG_ERROR from how far a guess lands as a share of the screen
     * diagonal. The others mark a new location and the end of a game.
     */
    String OK = "ok";
    String SMALL_ERROR = "smallerror";
    String BIG_ERROR = "bigerror";
    String NEW_QUESTION = "newquestion";
    String GAME_OVER_GOOD = "gameovergood";
    String GAME_OVER_BAD = "gameoverbad";

    /** 
     * Whether sound playing services are available or not.
     * @param enableSound
     */
    void setEnableSound(boolean enableSound);

    /** Stop any currently playing sound or midi file, if any. */
    void stopSound();

    /**
     * Play the midi file with the given name.
     * @param filename
     */
    void playMidi(String filename);

    /**
     * Play the sound file with the given name.
     * @param filename
     */
    void playWav(String filename);
}

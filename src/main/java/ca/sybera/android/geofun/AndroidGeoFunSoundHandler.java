/*
 * Plays the game's sounds through a SoundPool that allows up to three streams at once on the music
 * audio stream. Sounds are raw resources found by name. They are loaded once by a task posted
 * through AndroidGeoFun.runTask and stored in a map keyed by resource id as text. Each play
 * request is also posted as a task, and only sounds already in the map are played, so WAV and MIDI
 * requests made before loading has run produce no sound.
 */
package ca.sybera.android.geofun;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

import ca.sybera.geofun.GeoFunSoundHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Android sound handler using the SoundPool mechanism.
 */
public class AndroidGeoFunSoundHandler implements GeoFunSoundHandler {

    /**
     * Raw sound names used by AndroidGeoFun's countdown. They match names loaded in loadSounds.
     */
    public static final String COUNTDOWN_10 = "countdown10";
	public static final String COUNTDOWN_30 = "countdown30";
	public static final String COUNTDOWN_60 = "countdown60";
    boolean soundEnabled = true;
    SoundPool soundPool = null;
    /**
     * Keys are resource ids as strings, and values are the sound ids returned by SoundPool.load.
     */
    Map<String, Integer> soundPoolIds = new HashMap<String, Integer>();
    private AndroidGeoFun geofun = null;
    Activity activity = null;

    public AndroidGeoFunSoundHandler(AndroidGeoFun geofun, Activity activity) {
        this.geofun = geofun;
        this.activity = activity;
        // The last argument is the sample-rate converter quality.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        loadSounds();
    }

    /**
     * Pre-load the sound files into the SoundPool.  This method schedules a task to do the loading
     * instead of loading them right away.
     */
    private void loadSounds() {
        Runnable loadSounds = new Runnable(){
            @Override
            public void run() {
                loadSound("bigerror");
                loadSound("newquestion");
                loadSound("smallerror");
                loadSound("verygood");
                loadSound("ok");
                loadSound("countdown60");
                loadSound("countdown30");
                loadSound("countdown10");
                loadSound("gameoverbad");
                loadSound("gameovergood");
            }};
        // A delay of 0 still defers loading until the UI thread's message loop runs the task,
        // after the constructor has returned.
        geofun.runTask(0, loadSounds);
    }

    void loadSound(String filename) {
    	int resId = getSoundFileResourceId(filename);
        if (resId > 0) {
            Integer soundId = soundPoolIds.get(""+resId);
            // A name already loaded, or another name with the same resource id, is not loaded
            // again.
            if (soundId == null) {
                soundPoolIds.put(""+resId, soundPool.load(activity, resId, 1));
            }
        }
    }
    
    int getSoundFileResourceId(String soundfileBasename) {
        // Uses the activity class's package name, not getPackageName as AndroidGeoFun does. Sounds
        // are found only when the two names match.
        return activity.getResources().getIdentifier(soundfileBasename, "raw", activity.getClass().getPackage().getName());
    }

    @Override
    public void playWav(String filename) {
        playSound(filename);
    }

    /**
     * Retrieve the sound from the SoundPool and schedule a task
     * to play it.
     */
    private void playSound(final String filename) {
        // soundEnabled is checked when the request is made, so a task already posted still plays
        // after sound is disabled.
        if (soundEnabled) {
            Runnable soundTask = new Runnable() {
                @Override
                public void run() {
                    // Exceptions are logged through AndroidGeoFun.debug and not rethrown out of
                    // the posted task.
                    try {
                        int resId = getSoundFileResourceId(filename);
                        if (resId > 0) {
                            Integer soundId = soundPoolIds.get(""+resId);
                            if (soundId != null) {
                                // Plays at full volume on both channels with priority 1, once, at
                                // normal speed.
                                soundPool.play(soundId, 1.0f, 1.0f, 1, 0 /* no looping */, 
                                        1.0f /* default speed */);
                            }
                        }
                    } catch (Exception e) {
                        debug("Error loading sound " + filename + ": " + e);
                        e.printStackTrace();
                    }
                }
            };
            geofun.runTask(0, soundTask);
        }
    }

    @Override
    public void stopSound() {
        // Nothing to do: sounds are not stopped.
    }

    @Override
    public void setEnableSound(boolean enableSound) {
        soundEnabled = enableSound;
    }

    @Override
    public void playMidi(String filename) {
        // midi files are played like any other sound
        playSound(filename);
    }

    void debug(Object o) {
        geofun.debug("AndroidGeoFunSoundHandler", o);
    }

}

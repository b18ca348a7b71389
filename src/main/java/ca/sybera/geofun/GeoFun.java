package ca.sybera.geofun;

import ca.sybera.geofun.data.DataFile;
import ca.sybera.geofun.data.Image;
import ca.sybera.geofun.data.Level;
import ca.sybera.geofun.data.Location;
import ca.sybera.geofun.io.DatafileReader;
import ca.sybera.geofun.io.ImageReader;
import ca.sybera.geofun.io.LevelReader;
import ca.sybera.geofun.io.LocationsReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This is the main logical component of the GeoFun game. This class knows
 * about the images, the levels, the locations. The GUI component, a
 * subclass, drives the game.
 * 
 */
public abstract class GeoFun {

    // Delay after a guess before moving to the next location, in milliseconds.
    private int timeToDisplayDelta = 2000;

    private static final String DIR_SCORES = "scores";

    // map of all available images.
    private Map<String, Image> images;

    // list of all locations for the current level.
    private List<Location> locations;

    /**
     * Index of the current location into the list of all locations. When
     * playing a timed game, this index goes up until the end of the game. When
     * not playing a timed game, the number of locations is determined by the
     * size of the current level.
     */
    private int currentLocationIdx = -1;

    /**
     * Average distance over all guessed locations, to compute the final score.
     */
    private int averageDistance = 0;

    /**
     * Average time used to guess the locations, in milliseconds.
     */
    private int averageTime = 0;

    /**
     * Position of the last click in pixels.
     */
    private Point lastGuess = null;

    /**
     * We want to highlight the correct location for a second or so
     * after each round. This is when that boolean is true.
     */
    private boolean showCorrectLocation = false;

    /**
     * At the beginning of a round, this is the timestamp when the player
     * started guessing.
     */
    private long lastTimestamp = 0;

    /**
     * The time limit task of the timed game in progress, or null. A task that is no longer this
     * one belongs to an earlier game and does nothing when it fires.
     */
    private Runnable timeoutTask = null;

    private Map<String, DataFile> dataFiles = null;
    private Map<String, Level> levels = null;
    private Level currentLevel = null;

    /**
     * The map image of the current level.
     */
    private Image currentMap = null;

    /**
     * Whether a game is in progress.
     */
    private boolean isPlaying = false;

    /**
     * The user's name to write the score.
     */
    private String currentUser = null;

    /**
     * Player's score so far.
     */
    private Score currentScore = null;

    /**
     * The current game options: practice, easy, normal, etc.
     */
    private GameOptions gameOptions = null;

    /**
     * Allows playing different sounds according to the distance of the
     * player's guess.
     */
    private GeoFunSoundHandler soundHandler = null;

    /**
     * Should sounds be played during the game, or not?
     */
    boolean soundEnabled = true;

    /**
     * Is the distance displayed in miles or in kilometers?
     */
    int units = Constants.UNITS_KM;

    /**
     * Initialize the game. Parse the images, levels, and data files.
     * 
     * @param imageFile the contents of the images file
     * @param levelsFile the contents of the levels file
     * @param dataFile the contents of the data files file
     * @param soundHandler allows playing sounds
     * @throws IOException if anything goes wrong
     */
    public void init(InputStream imageFile, InputStream levelsFile, InputStream dataFile, GeoFunSoundHandler soundHandler) throws IOException {
        this.soundHandler = soundHandler;
        // initialize the images.
        ImageReader imageReader = new ImageReader(imageFile);

        images = imageReader.getImages();

        LevelReader levelReader = new LevelReader(levelsFile);
        levels = levelReader.getLevels();

        DatafileReader dataFileReader = new DatafileReader(dataFile);
        dataFiles = dataFileReader.getDataFiles();

        setCorrectPointerImage("bluex");
        setGuessPointerImage("redx");
    }

    public void debug(Object o) {
        debug("GeoFun", o);
    }

    public boolean isPlaying() {
        return this.isPlaying;
    }

    public Map<String, Level> getLevels() {
        return levels;
    }

    public Point getLastGuess() {
        return lastGuess;
    }

    public Level getCurrentLevel() {
        return currentLevel;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void playGame(String levelId, GameOptions gameOptions) throws IOException {
        this.gameOptions = gameOptions;
        // levelId must be a key of levels, and the level's image and data file ids must be keys of
        // images and dataFiles.
        currentLevel = levels.get(levelId);

        // Display the correct map image.
        currentMap = images.get(currentLevel.getImage());
        if (currentMap == null) {
            debug("No image found: " + currentLevel.getImage());
        }
        setMapImage(currentMap.getFilename());

        // Get all the locations for this level.
        DataFile dataFile = dataFiles.get(currentLevel.getDataFile());

        InputStream locationsFile = getDataFile(dataFile.getFilename());

        LocationsReader locationsReader = new LocationsReader(locationsFile);
        locations = locationsReader.getLocations();

        if (this.gameOptions.isTimed()) {
            // Set a runnable for the time limit
            Runnable timeout = new Runnable() {
                public void run() {
                    if (timeoutTask == this)
                        timeout();
                }
            };
            timeoutTask = timeout;
            // The timer starts before the first location is shown. When it fires, the game ends
            // through roundFinished even in the middle of a round.
            runTask(GameOptions.GAME_LENGTH, timeout);
        }

        // Reset everything
        averageTime = 0;
        // Clearing the score lets the next showScores build one for this game.
        currentScore = null;

        // Randomize the locations
        Collections.shuffle(locations);
        // This is the -1 start that nextLocation's increment expects.
        currentLocationIdx = -1;

        isPlaying = true;

        nextLocation();
    }

    /**
     * 
     * @param units Constants.UNITS_KM or Constants.UNITS_MILES
     */
    public void setUnits(int units) {
        this.units = units;
    }

    /**
     * 
     * @return Constants.UNITS_KM or Constants.UNITS_MILES
     */
    public int getUnits() {
        return units;
    }

    /* Time is out */
    protected void timeout() {
        roundFinished();
    }

    /**
     * 
     * @return the current location for the current round.
     */
    public Location getCurrentLocation() {
        return currentLocationIdx < locations.size() ? locations.get(currentLocationIdx) : null;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
        // Once a game has ended, setting the user name is what creates, saves and shows that
        // game's score.
        if (!isPlaying)
            showScores();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** This round is over: ask the player for a username for the scores list. */
    private void roundFinished() {

        isPlaying = false;
        // The time limit of a game that is over no longer ends anything.
        timeoutTask = null;

        setMapImage(getDefaultImageFilename());
        showLocationName(null, null);
        // isPlaying is already false, so the name given next through setCurrentUser leads to
        // showScores.
        showInputForUsername(currentUser);
    }

    /** Show the list of high scores for the current level and game options. */
    public void showScores() {
        showScores(currentLevel.getId(), gameOptions);
    }

    /** Show the list of high scores for the given level and game options.
     * @param levelId
     * @param gameOptions */
    public void showScores(String levelId, GameOptions gameOptions) {
        // Add the current score to the list of top scores.
        if (currentScore == null && currentLocationIdx > -1 && levelId.equals(currentLevel.getId())) {
            currentScore = new Score(currentLocationIdx, averageDistance, averageTime, currentUser, System.currentTimeMillis());
        }
        SortedSet<Score> topScores = new TreeSet<Score>();
        // If there's an SD card, store the score in a file.
        if (hasExternalStorage()) {

            File scoreFile = getScoresFile(levelId, gameOptions);
            // Retrieve the top scores so far from storage.
            try {

                if (scoreFile != null && scoreFile.exists()) {
                    InputStream inputStream = new FileInputStream(scoreFile);
                    try {
                        ObjectInputStream objectInput = openScoresInput(inputStream);
                        // The file holds the single set written below. openScoresInput refuses
                        // any other class. A file that cannot be read leaves the list empty and
                        // is written over below, so later scores are still saved.
                        topScores = (SortedSet<Score>) objectInput.readObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        inputStream.close();
                    }
                }
                // Add the score for the round which just finished to this set of top scores.
                if (currentScore != null && !topScores.contains(currentScore)) {
                    topScores.add(currentScore);
                }
                OutputStream outputStream = new FileOutputStream(scoreFile);
                ObjectOutputStream objectOutput = new ObjectOutputStream(outputStream);
                objectOutput.writeObject(topScores);
                objectOutput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Make an encouraging noise when the user gets high scores.
        if (currentScore != null)
            playGameOverSound(topScores, currentScore);
        showScore(levels.get(levelId), gameOptions, topScores, currentScore);
        // Clearing these after display means a later call to showScores, such as a second user
        // name, does not add the same game again.
        currentScore = null;
        currentLocationIdx = -1;

    }

    /**
     * Open a stream for reading a scores file, which only contains a TreeSet of Score objects.
     */
    private static ObjectInputStream openScoresInput(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Only the set and its Score entries may be rebuilt from the file. Any other class
                // named in the stream stops reading with an exception.
                if (!TreeSet.class.getName().equals(name) && !Score.class.getName().equals(name))
                    throw new InvalidClassException(name, "Unexpected class in scores file");
                return super.resolveClass(desc);
            }
        };
    }

    private void playGameOverSound(SortedSet<Score> topScores, Score score) {
        int i = 0;
        for (Score topScore : topScores) {
            ++i;
            // The set is ordered highest score first, so this checks whether the new score is
            // among the top five.
            if (score.equals(topScore) && i <= 5) {
                playSound(GeoFunSoundHandler.GAME_OVER_GOOD);
                return;
            }
        }
        playSound(GeoFunSoundHandler.GAME_OVER_BAD);
    }

    private File getScoresFile(String levelId, GameOptions gameOptions) {
        File scoresDir = new File(getApplicationDir(), DIR_SCORES);
        if (!scoresDir.exists())
            scoresDir.mkdirs();
        // The file name is the level id followed directly by the options id, with no separator.
        String fileId = levelId + gameOptions.getId();
        File scoreFile = new File(scoresDir, fileId);
        if (!scoresDir.exists())
            scoresDir.mkdirs();
        return scoreFile;
    }

    public void clearTopScores() {
        File scoresDir = new File(getApplicationDir(), DIR_SCORES);
        if (!scoresDir.exists() || !scoresDir.isDirectory())
            return;
        // Every file in the scores directory is deleted, for every level and option.
        File[] scoreFiles = scoresDir.listFiles();
        for (int i = 0; i < scoreFiles.length; i++)
            scoreFiles[i].delete();
    }

    /**
     * User touched the device's screen at the given coordinates. Compare it
     * to the corresponding location on the map and display the distance
     * between the 2.
     * 
     * @param deviceX x-coordinate on the screen where the user pressed.
     * @param deviceY y-coordinate on the screen where the user pressed.
     */
    public void onPress(float deviceX, float deviceY) {
        // lastGuess is non-null between a guess and the next nextLocation, so only one touch
        // counts per location. With manual selection, touches are ignored and coordinates come
        // from guessLocationManually.
        if (isPlaying && lastGuess == null && !gameOptions.isManualSelection()) {
            guessLocationGraphically(deviceX, deviceY);
        }
    }

    public void guessLocationManually(float latitude, float longitude) {
        Location currentLocation = getCurrentLocation();
        // Typed coordinates are also turned into a device point, so the pixel-based sound choice
        // in guessedLocation works as it does for touches.
        int distance = Util.distanceInKmDeg(currentLocation.getLatitude(), currentLocation.getLongitude(), latitude, longitude);
        lastGuess = Util.getPixelsOnDevice(currentMap.getLeft(), currentMap.getTop(), currentMap.getRight(), currentMap.getBottom(), getDeviceWidth(),
                getDeviceHeight(), getMapWidth(), getMapHeight(), latitude, longitude);

        guessedLocation(distance);

    }

    private void guessLocationGraphically(float deviceX, float deviceY) {
        if (isPlaying) {
            // This must be set before guessedLocation, which reads it through getLastGuess for the
            // pixel distance.
            lastGuess = new Point(deviceX, deviceY);

            int distance = getDistance(deviceX, deviceY);

            guessedLocation(distance);

        }
    }

    /**
     * The user just made a guess for the current location.
     * @param distance
     */
    private void guessedLocation(int distance) {
        // This is a running average over the currentLocationIdx earlier guesses plus this one.
        // With an average of 100 over 2 guesses and a new distance of 400, (100*2+400)/3 = 200. At
        // index 0 the old value is multiplied away, so no reset is needed between games. Integer
        // division truncates at each step.
        averageDistance = (averageDistance * currentLocationIdx + distance) / (currentLocationIdx + 1);

        long timeToGuess = System.currentTimeMillis() - lastTimestamp;
        // The product is computed in long because timeToGuess is a long. The result is cast back
        // to int milliseconds.
        averageTime = (int) ((averageTime * currentLocationIdx + timeToGuess) / (currentLocationIdx + 1));
        // The clock restarts here and again in nextLocation, so the next guess is timed from when
        // its location is shown.
        lastTimestamp = System.currentTimeMillis();

        int distanceToDisplay = distance;
        if (units == Constants.UNITS_MILES) {
            // This affects only the displayed number; the averages stay in km. For example, 100 km
            // / 1.609344 = 62 miles after truncation.
            distanceToDisplay = (int) (distance / Constants.MILES_TO_KM);
        }
        showDelta(distanceToDisplay, units);

        // Compute the distance between the correct location, and the user's location, in pixels.
        float distPx = Util.getDistanceInPixels(getLastGuess(), getCorrectLocationPoint());

        // If the user clicked within the circle, we will give a perfect score.
        distPx = Math.max(0, distPx - getPointerDiameter() / 2);

        // Translate that pixel distance into a % error.
        float diagonal = (float)Math.sqrt(getDeviceHeight()*getDeviceHeight()+getDeviceWidth()*getDeviceWidth());
        // The error is a fraction of the screen diagonal. On an 800x480 screen the diagonal is
        // about 933 px, so a 50 px miss gives about 0.054, which plays OK.
        float error = distPx/diagonal;
        
        // Play the corresponding sound effect:
        String soundId = null;
        if (error < 0.02)
            soundId = GeoFunSoundHandler.VERY_GOOD;
        else if (error < 0.1)
            soundId = GeoFunSoundHandler.OK;
        else if (error < 0.3)
            soundId = GeoFunSoundHandler.SMALL_ERROR;
        else
            soundId = GeoFunSoundHandler.BIG_ERROR;
        playSound(soundId);


        showCorrectLocation = true;

        // For timeToDisplayDelta ms the correct location stays highlighted and lastGuess stays
        // set, which blocks another guess. Then the next round starts.
        runTask(timeToDisplayDelta, new Runnable() {
            public void run() {
                nextLocation();
            }
        });
    }

    private void playMidi(String filename) {
        soundHandler.stopSound();
        soundHandler.playMidi(filename);
    }

    private void playSound(String filename) {
        soundHandler.stopSound();
        // Any playing sound is stopped even when sound is disabled, so turning sound off also
        // silences the current one.
        if (isSoundEnabled())
            soundHandler.playWav(filename);
    }

    /** Prepare for the next round: choose the next location and display it. */
    public void nextLocation() {
        lastTimestamp = System.currentTimeMillis();
        showCorrectLocation = false;
        // Incremented before the end checks, so after playGame sets -1 the first location shown is
        // index 0. At the end, the index equals the number of rounds played.
        ++currentLocationIdx;
        lastGuess = null;

        // If not playing timed game:
        // When we reach the max number of locations for this dataset, we're done.
        if (!gameOptions.isTimed() && currentLocationIdx == currentLevel.getNumLocations()) {
            roundFinished();

        }
        // The timed gameplay reaches the end of the array of locations at some point.
        else if (currentLocationIdx == locations.size()) {
            roundFinished();
        } 
        // Still playing: show the next location.
        else if (isPlaying) {
            showLocationName(locations.get(currentLocationIdx), gameOptions);
            if (gameOptions.isManualSelection()) {
                showInputForCoordinates();
            }
            playSound(GeoFunSoundHandler.NEW_QUESTION);
        }
    }

    /**
     * 
     * @return true if we must display the correct location of the current round.
     */
    public boolean showCorrectLocation() {
        return showCorrectLocation;
    }

    /**
     * For the current location, compute the Point (in pixels) on the device
     * which matches these global coordinates. We use this to translate the
     * correct location's global coordinates to pixel coordinates on the device,
     * so that we can display it and compute distances between other points on
     * the device.
     * @return the position on the device corresponding to the current location's global coordinates. 
     */
    public Point getCorrectLocationPoint() {
        // currentLocationIdx must be a valid index into locations here.
        Location currentLocation = locations.get(currentLocationIdx);
        // TODO: we compute this all the time... determine if it's more efficient to precompute position at the beginning of each
        // iteration in this game.
        return Util.getPixelsOnDevice(currentMap.getLeft(), currentMap.getTop(), currentMap.getRight(), currentMap.getBottom(), getDeviceWidth(),
                getDeviceHeight(), getMapWidth(), getMapHeight(), currentLocation.getLatitude(), currentLocation.getLongitude());
    }

    /**
     * Compute the distance to the correct location from a point on the map,
     * given the point (in pixels) on the window.
     * 
     * @param x The x coordinate on the window for the point to compare.
     * @param y The y coordinate on the window for the point to compare.
     * @return the distance from the correct location to the clicked location.
     */
    private int getDistance(float x, float y) {
        // First translate the 2 points on the device to ones on the image
        Point relativeClickPoint = Util.translate(x, y, getDeviceWidth(), getDeviceHeight(), getMapWidth(), getMapHeight());
        Point correctLocationPoint = getCorrectLocationPoint();
        Point relativeLocationPoint = Util.translate(correctLocationPoint.x, correctLocationPoint.y, getDeviceWidth(), getDeviceHeight(), getMapWidth(), getMapHeight());

        // Take the pointer for the correct location and resize it to the screen and zoom level.
        // We will use this to "cheat" and put the click at the center of the circle instead of pixel0.
        float currentZoom = getCurrentZoom();
        int pointerDiameter = getPointerDiameter();
        // The pointer size goes from device pixels to map pixels. For example, 40 px at zoom 2
        // gives 20, and at a map-to-device scale of 0.5 that gives 40. The int truncates at each
        // division.
        pointerDiameter /= currentZoom;
        float scaleMapToDevice = Util.scaleImageToDevice(getDeviceWidth(), getDeviceHeight(), getMapWidth(), getMapHeight());
        pointerDiameter /= scaleMapToDevice;

        // Find the radius of the pointer, and the center point.
        Point cheatGuess = Util.getCheatPointOnDevice(relativeLocationPoint, relativeClickPoint, pointerDiameter);

        // Compute the global coordinates for that point on the map.
        float[] clickPositionOnMap = Util.getGlobalCoordinates(currentMap.getLeft(), currentMap.getTop(), currentMap.getRight(), currentMap.getBottom(),
                getMapWidth(), getMapHeight(), cheatGuess.x, cheatGuess.y);

        // Find the distance between those coordinates and the current location.
        Location currentLocation = locations.get(currentLocationIdx);
        // The map coordinates are passed in latitude, longitude order, as for the current
        // location.
        return Util.distanceInKmDeg(currentLocation.getLatitude(), currentLocation.getLongitude(), clickPositionOnMap[0], clickPositionOnMap[1]);
    }

    private boolean hasExternalStorage() {
        File appDir = getApplicationDir();
        // Scores are read and written only when the application directory exists.
        return appDir != null && appDir.exists();
    }

    public abstract void debug(String tag, Object o);

    public abstract File getApplicationDir();

    public abstract float getCurrentZoom();

    protected abstract InputStream getDataFile(String filename);

    protected abstract String getDefaultImageFilename();

    public abstract int getDeviceHeight();

    public abstract int getDeviceWidth();

    public abstract int getMapHeight();

    public abstract int getMapWidth();

    public abstract int getPointerDiameter();

    protected abstract void runTask(int millis, Runnable task);

    public abstract void setCorrectPointerImage(String filename);

    public abstract void setGuessPointerImage(String filename);

    public abstract void setMapImage(String filename);

    public Image getCurrentMap() {
        return currentMap;
    }

    public GameOptions getGameOptions() {
        return gameOptions;
    }

    /**
     * Message from this class to the GUI component: display the distance
     * of the last guess.
     * @param distanceToDisplay
     * @param units
     */
    public abstract void showDelta(int distanceToDisplay, int units);

    protected abstract void showInputForCoordinates();

    protected abstract void showInputForUsername(String currentUser);

    /**
     * Display the name of the location, or what the player sees at this
     * time: a list of high scores, or an invitation to input text.
     * @param currentLocation The current location to display, or null if we are not in the middle of a game
     * @param gameOptions The current game options
     */
    public abstract void showLocationName(Location currentLocation, GameOptions gameOptions);

    /**
     * Display the top scores for a level and game options.
     * @see #showScores()
     * @param level the level
     * @param gameOptions the game options
     * @param topScores the top scores
     * @param currentScore the score of the round just finished, or null
     */
    public abstract void showScore(Level level, GameOptions gameOptions, SortedSet<Score> topScores, Score currentScore);
}

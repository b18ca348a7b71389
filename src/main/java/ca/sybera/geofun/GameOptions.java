/*
 * Defines the six fixed game modes, from practice to extreme, each a single shared instance with a
 * level number, a text id and flags for timing, map display, region visibility and manual
 * coordinate entry. Each instance registers itself in a static map by id when it is built. Callers
 * can then look a mode up by id or get all modes sorted by level. The class is Serializable, so a
 * mode can travel with saved or passed state.
 */
package ca.sybera.geofun;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What is the user's current game options: practice, easy, normal, fade,
 * blind or extreme.
 * 
 */
public class GameOptions implements Serializable, Comparable<GameOptions> {

      /**
       * Keep this value unchanged so that serialized GameOptions written earlier can still be read
       * back.
       */
      private static final long serialVersionUID = 4659519184930482445L;
      
    /**
     * Length of a timed game in milliseconds. GeoFun passes it to runTask as the delay of the time
     * limit, so 90000 gives 90 seconds.
     */
    public static final int GAME_LENGTH = 90000;

    /**
     * Has no initializer. The first constructor call creates the map, and every constant below
     * then adds itself under its id.
     */
    private static Map<String, GameOptions> instances;

    /**
     * Returns a fresh list, so callers may change it without touching the registry. The sort uses
     * compareTo, which gives the order practice, easy, normal, fade, blind, extreme (levels 0 to
     * 5).
     */
    public static List<GameOptions> getAllGameOptions() {
        List<GameOptions> result = new ArrayList<GameOptions>();
        result.addAll(instances.values());
        Collections.sort(result);
        return result;
    }

    private int level;
    private String id;
    private boolean isTimed;
    private int mapMode;
    private boolean isRegionVisible;
    private boolean isManualSelection;

    public static final int MAP_MODE_NORMAL = 1;
    public static final int MAP_MODE_FADE = 2;
    public static final int MAP_MODE_BLANK = 3;

    /**
     * Each call registers its instance in instances as a side effect. A later instance with the
     * same id would replace the earlier one in the map.
     */
    public static GameOptions PRACTICE = new GameOptions(0, "practice", false, MAP_MODE_NORMAL, true, false);
    public static GameOptions EASY = new GameOptions(1, "easy", true, MAP_MODE_NORMAL, true, false);
    public static GameOptions NORMAL = new GameOptions(2, "normal", true, MAP_MODE_NORMAL, false, false);
    public static GameOptions FADE = new GameOptions(3, "fade", true, MAP_MODE_FADE, false, false);
    public static GameOptions BLIND = new GameOptions(4, "blind", true, MAP_MODE_BLANK, false, false);
    public static GameOptions EXTREME = new GameOptions(5, "extreme", true, MAP_MODE_BLANK, false, true);

    private GameOptions(int level, String id, boolean isTimed, int mapMode, boolean isRegionVisible, boolean isManualSelection) {
        this.level = level;
        this.id = id;
        this.isTimed = isTimed;
        this.mapMode = mapMode;
        this.isRegionVisible = isRegionVisible;
        this.isManualSelection = isManualSelection;
        // The map is created lazily here because the static constants call this constructor during
        // class initialization.
        if (instances == null)
            instances = new HashMap<String, GameOptions>();
        instances.put(id, this);
    }

    /**
     * Returns null for an id that no constant registered.
     */
    public static GameOptions getGameOptions(String id) {
        return instances.get(id);
    }

    public int getLevel() {
        return level;
    }

    public String getId() {
        return id;
    }

    public boolean isTimed() {
        return isTimed;
    }

    public int getMapMode() {
        return mapMode;
    }

    public boolean isRegionVisible() {
        return isRegionVisible;
    }

    public boolean isManualSelection() {
        return isManualSelection;
    }

    /**
     * Orders by ascending level. Plain subtraction cannot overflow for the levels 0 to 5 used
     * here.
     */
    public int compareTo(GameOptions another) {
        return this.level - another.level;
    }
}

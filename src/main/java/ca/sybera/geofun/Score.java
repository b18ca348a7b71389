/*
 * Holds one finished game's result: the rounds played, the average distance and time, the player
 * name and a timestamp. It derives a single score from them. GeoFun keeps Scores in a TreeSet that
 * is serialized to a file per level and mode. compareTo therefore sets the ranking order, with the
 * highest score first. equals and hashCode compare all five fields, so GeoFun's playGameOverSound
 * can find the player's own entry among the ranked scores.
 */
package ca.sybera.geofun;

import java.io.Serializable;

/**
 * Keep the user's high score. This allows the user to see a list of high
 * scores.
 * 
 */
public class Score implements Serializable, Comparable<Score> {

      /**
       * Scores files are read back with Java serialization, so changing this value makes existing
       * files unreadable.
       */
      private static final long serialVersionUID = 5425651164750446169L;
      
    private int averageDistance;
    private int averageTime;
    private int numLocations;
    private String username;
    private long timestamp;

    /**
     * GeoFun fills numLocations with the number of rounds played.
     */
    public Score(int numLocations, int averageDistance, int averageTime, String username, long timestamp) {
        this.averageDistance = averageDistance;
        this.averageTime = averageTime;
        this.numLocations = numLocations;
        this.username = username;
        this.timestamp = timestamp;
    }

    public int getAverageDistance() {
        return averageDistance;
    }

    public int getAverageTime() {
        return averageTime;
    }

    public int getNumLocations() {
        return numLocations;
    }

    /**
     * Rewards more rounds, faster answers and smaller errors. For example, 10 rounds, 5000 ms
     * average time and 200 km average distance give 100000 * 10 / (5.0 * 200) = 1000. A zero time
     * or distance returns 0 instead of dividing by zero.
     */
    public int getScore() {
        return (averageTime == 0 || averageDistance == 0) ? 0 : (int) (100000 * numLocations / (averageTime / 1000.0f * averageDistance));
    }

    public String getUsername() {
        return username;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Higher scores sort first. A TreeSet treats two Scores with the same getScore as the same
     * element.
     */
    public int compareTo(Score another) {
        return another == null ? 1 : another.getScore() - getScore();
    }

    @Override
    public String toString() {
        return username + "," + timestamp + "," + numLocations + "," + averageDistance + "," + averageTime;
    }

    /**
     * Mixes every field that equals compares, so equal Scores hash alike. The timestamp's two
     * halves are folded into one int.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + averageDistance;
        result = prime * result + averageTime;
        result = prime * result + numLocations;
        result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Score other = (Score) obj;
        if (averageDistance != other.averageDistance)
            return false;
        if (averageTime != other.averageTime)
            return false;
        if (numLocations != other.numLocations)
            return false;
        if (timestamp != other.timestamp)
            return false;
        if (username == null) {
            if (other.username != null)
                return false;
        } else if (!username.equals(other.username))
            return false;
        return true;
    }
}

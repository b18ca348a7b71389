/*
 * Serializable record for a level: its data file and image references, id, label and location
 * count. LevelReader builds these, and ordering between levels uses the id alone.
 */
package ca.sybera.geofun.data;

import java.io.Serializable;

public class Level implements Serializable, Comparable<Level> {
    private static final long serialVersionUID = 1280837109798193468L;
    private String dataFile = null;
    private String image = null;
    private String id = null;
    private String label = null;
    private int numLocations = 0;
    
    public Level(String dataFile, String image, String id, String label, int numLocations) {
        this.dataFile = dataFile;
        this.image = image;
        this.id = id;
        this.label = label;
        this.numLocations = numLocations;
    }
    
    public int getNumLocations() {
        return numLocations;
    }

    public String getDataFile() {
        return dataFile;
    }
    
    public String getImage() {
        return image;
    }
    
    public String getId() {
        return id;
    }
    
    public String getLabel() {
        return label;
    }

    @Override
    public int compareTo(Level o) {
        // String comparison is lexicographic, so id "10" sorts before "9". A null id on either
        // side throws NullPointerException.
        return id.compareTo(o.id);
    }
    
    @Override
    public String toString() {
        // Leaves out the label and the location count.
        return id + "," + dataFile + "," + image;
    }
}

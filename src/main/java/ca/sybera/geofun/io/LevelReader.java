/*
 * Loads a levels config. The constructor calls load() straight after GeoFunReader opens the CSV
 * stream, and each row becomes a Level stored by id. getLevels() returns that map.
 */
package ca.sybera.geofun.io;

import ca.sybera.geofun.data.Level;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A levels config consists of, for each line: "id", "label", "dataFile", "image", and "numLocations".
 * 
 */
public class LevelReader extends GeoFunReader {
    private static final String COL_DATAFILE = "DataFile";
    private static final String COL_IMAGE = "Image";
    private static final String COL_ID = "Id";
    private static final String COL_LABEL = "Label";
    private static final String COL_NUM_LOCATIONS = "NumLocations";

    Map<String, Level> levels = new HashMap<String, Level>();

    public LevelReader(InputStream is) throws IOException {
        super(is);
        load();
    }

    @Override
    protected void readLine(CSVReader reader) {
        // Any RuntimeException from a row is logged with the CSV line number and rethrown. One bad
        // row therefore aborts the whole load, after load() has closed the reader.
        try {
            String id = reader.getValue(COL_ID);
            String label = reader.getValue(COL_LABEL);
            String dataFile = reader.getValue(COL_DATAFILE);
            String image = reader.getValue(COL_IMAGE);
            // parseInt needs a plain integer: "12" gives 12, but "12.0" or an empty cell throws
            // NumberFormatException.
            int numLocations = Integer.parseInt(reader.getValue(COL_NUM_LOCATIONS));
            Level level = new Level(dataFile, image, id, label, numLocations);
            // A repeated id overwrites the earlier level.
            levels.put(id, level);
        } catch (RuntimeException e) {
            System.out.println("Error reading levels at line " + reader.getLineNumber() + ": " + e.getMessage());
            throw e;
        }

    }

    public Map<String, Level> getLevels() {
        return levels;
    }
}

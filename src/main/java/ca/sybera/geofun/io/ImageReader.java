/*
 * Loads an image config. The constructor hands the stream to GeoFunReader and runs load()
 * immediately, which feeds every CSV row to readLine. Each row is parsed into an Image and stored
 * under its Id.
 */
package ca.sybera.geofun.io;

import ca.sybera.geofun.data.Image;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An image config consists of, for each line: "id", "left", "right", "top", "bottom", and "filename".
 * 
 */
public class ImageReader extends GeoFunReader {
    private static final String COL_ID = "Id";
    private static final String COL_FILENAME = "Filename";
    private static final String COL_LEFT = "Left";
    private static final String COL_TOP = "Top";
    private static final String COL_RIGHT = "Right";
    private static final String COL_BOTTOM = "Bottom";
    Map<String, Image> images = new HashMap<String, Image>();
    
    public ImageReader(InputStream is) throws IOException {
        super(is);
        load();
    }

    @Override
    protected void readLine(CSVReader reader) {
        String id = reader.getValue(COL_ID);
        // A non-numeric bound makes parseFloat throw NumberFormatException, which escapes
        // readLine. load() closes the reader and rethrows it, so the constructor fails and no map
        // is returned.
        float left = Float.parseFloat(reader.getValue(COL_LEFT));
        float right = Float.parseFloat(reader.getValue(COL_RIGHT));
        float top = Float.parseFloat(reader.getValue(COL_TOP));
        float bottom = Float.parseFloat(reader.getValue(COL_BOTTOM));
        String filename = reader.getValue(COL_FILENAME);
        Image image = new Image(id, filename, left, top, right, bottom);
        // Duplicate ids keep only the last row read.
        images.put(id, image);

    }

    /**
     * Returns the reader's own map, so changes made by callers are seen by later calls.
     */
    public Map<String, Image> getImages() {
        return images;
    }
}

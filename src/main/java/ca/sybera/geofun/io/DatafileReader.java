/*
 * Loads a data-file config. The constructor passes the stream to GeoFunReader and calls load() at
 * once, which runs readLine on each CSV row. Each row becomes a DataFile keyed by its Id column,
 * and getDataFiles() returns that map.
 */
package ca.sybera.geofun.io;

import ca.sybera.geofun.data.DataFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A datafile config consists of, for each line: "id", "label", and "filename".
 * 
 */
public class DatafileReader extends GeoFunReader {
    private static final String COL_ID = "Id";
    private static final String COL_LABEL = "Label";
    private static final String COL_FILENAME = "Filename";
    Map<String, DataFile> files = new HashMap<String, DataFile>();

    public DatafileReader(InputStream is) throws IOException {
        super(is);
        load();
    }

    @Override
    protected void readLine(CSVReader reader) {
        String id = reader.getValue(COL_ID);
        String label = reader.getValue(COL_LABEL);
        String filename = reader.getValue(COL_FILENAME);
        DataFile datafile = new DataFile(id, label, filename);
        // A later row with the same id replaces the earlier entry.
        files.put(id, datafile);

    }

    public Map<String, DataFile> getDataFiles() {
        return files;
    }
}

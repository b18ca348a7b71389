package ca.sybera.geofun.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reader for all GeoFun config files.
 * 
 */
public abstract class GeoFunReader {
    private CSVReader reader = null;

    /**
     * Subclasses call load() themselves after their own fields are initialized.
     */
    public GeoFunReader(InputStream is) throws IOException {
        reader = new CSVReader(is);
    }
    
    public void load() throws IOException {
        // Each row is handed to readLine(). The reader is closed after the last row, or when a row
        // fails.
        try {
            while (reader.next()) {
                readLine(reader);
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Read the columns in reader, and create a corresponding object.
     */
    protected abstract void readLine(CSVReader reader);
}

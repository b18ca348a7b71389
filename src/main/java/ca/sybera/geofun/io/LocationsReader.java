/*
 * Loads a locations config into a list, in row order. The constructor runs load() immediately, and
 * readLine parses each row's coordinates as floats before building a Location. A failing row is
 * logged with its line number and rethrown, ending the load.
 */
package ca.sybera.geofun.io;

import ca.sybera.geofun.data.Location;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A locations config consists of, for each line: "id", "city", "country", "latitude", and "longitude".
 * 
 */
public class LocationsReader extends GeoFunReader {

    private static final String COL_ID = "Id";
    private static final String COL_CITY = "City";
    private static final String COL_COUNTRY = "Country";
    private static final String COL_LATITUDE = "Latitude";
    private static final String COL_LONGITUDE = "Longitude";

    /**
     * A list rather than a map, so rows with the same id are all kept.
     */
    List<Location> locations = new ArrayList<Location>();

    public LocationsReader(InputStream is) throws IOException {
        super(is);
        load();
    }

    @Override
    protected void readLine(CSVReader reader) {
        try {
            String id = reader.getValue(COL_ID);
            String city = reader.getValue(COL_CITY);
            String country = reader.getValue(COL_COUNTRY);
            String latitude = reader.getValue(COL_LATITUDE);
            String longitude = reader.getValue(COL_LONGITUDE);
            
            // Both coordinates are parsed before anything else is built. A row such as Latitude
            // "abc" throws here, before the city fallback.
            float parsedLatitude = Float.parseFloat(latitude);
            float parsedLongitude = Float.parseFloat(longitude);
            
            // If the user didn't specify a value in the city column, we'll 
            // just use the country name.
            if (city == null || "".equals(city)) city = country;

            // An empty or null City has been replaced by Country. For example, an empty City with
            // Country "Peru" gives city "Peru".
            Location location = new Location(id, city, country, parsedLatitude, parsedLongitude);
            locations.add(location);
        } catch (RuntimeException e) {
            // The line number comes from the CSV reader, so the message points at the row that
            // failed.
            System.out.println("Error reading locations at line " + reader.getLineNumber() + ": " + e.getMessage());
            throw e;
        }

    }
    
    public List<Location> getLocations() {
        return locations;
    }
}

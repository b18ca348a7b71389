package ca.sybera.geofun;

public class Constants {

    //  Use this for converting between degrees and kilometers
    public static final int EARTH_CIRCUMFERENCE_KM = 40075;

    // Use this for converting between kilometers and miles.
    public static final float MILES_TO_KM = 1.609344f;

    // Earth's average radius
    public static final int EARTH_RADIUS_KM = 6371;
    
    /**
     * These are the values setUnits expects. A distance is converted to miles only for
     * UNITS_MILES; any other value is shown in kilometers.
     */
    public static final int UNITS_KM = 0;
    public static final int UNITS_MILES = 1;

}

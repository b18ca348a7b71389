package ca.sybera.geofun.data;

/**
 * A place to guess: its name, its country (or region) and its coordinates in degrees.
 */
public class Location {
    private String id;
    private String city;
    private String country;
    private float latitude;
    private float longitude;

    public Location(String id, String city, String country, float latitude, float longitude) {
        this.id = id;
        this.city = city;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}

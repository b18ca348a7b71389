package ca.sybera.geofun;

/**
 * A point on the device or on the map image, in pixels.
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

/*
 * Holds one image entry: an id, a filename and four float bounds. The constructor sets them once
 * and only getters expose them; ImageReader builds one per config row.
 */
package ca.sybera.geofun.data;

public class Image {
    private String id;
    private String filename;
    private float left;
    private float top;
    private float right;
    private float bottom;
    
    /**
     * The bounds are taken in the order left, top, right, bottom, not the order in which
     * ImageReader parses them.
     */
    public Image( String id, String filename, float left, float top, float right, float bottom) {
        this.id = id;
        this.filename = filename;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    
    public String getId() {
        return id;
    }
    
    public String getFilename() {
        return filename;
    }
    
    public float getLeft() {
        return left;
    }
    
    public float getTop() {
        return top;
    }
    
    public float getRight() {
        return right;
    }
    
    public float getBottom() {
        return bottom;
    }
}

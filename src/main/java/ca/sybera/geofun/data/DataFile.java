package ca.sybera.geofun.data;

/**
 * A locations file that levels refer to by id.
 */
public class DataFile {
    private String id;
    private String label;
    private String filename;

    public DataFile(String id, String label, String filename) {
        this.id = id;
        this.label = label;
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}

package ca.sybera.geofun.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a UTF-8 file of comma-separated values whose first line names the columns. Blank lines
 * are skipped, and a cell missing from a short row reads as null.
 */
public class CSVReader {
    private BufferedReader reader;
    private Map<String, Integer> columns = new HashMap<String, Integer>();
    private String[] row = null;
    private int lineNumber = 0;

    public CSVReader(InputStream is) throws IOException {
        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        if (next()) {
            for (int i = 0; i < row.length; i++)
                columns.put(row[i].trim(), i);
        }
    }

    /**
     * Moves to the next non-blank row.
     * @return false at the end of the file
     */
    public boolean next() throws IOException {
        String line;
        do {
            line = reader.readLine();
            if (line == null) {
                row = null;
                return false;
            }
            ++lineNumber;
        } while (line.trim().length() == 0);
        row = line.split(",", -1);
        return true;
    }

    /**
     * @return the cell of the current row under the named column, or null
     */
    public String getValue(String column) {
        Integer index = columns.get(column);
        return index == null || index >= row.length ? null : row[index];
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void close() throws IOException {
        reader.close();
    }
}

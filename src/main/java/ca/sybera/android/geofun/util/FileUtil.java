package ca.sybera.android.geofun.util;

import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A utility file for interacting with the device's filesystem.
 * 
 */
public class FileUtil {
    // Return true if external storage is mounted, read-write or read-only.
    public static boolean isSdPresent() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * Copy the input stream to the output stream.
     * @return the number of bytes copied
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        long res = 0;
        int READ_BUFFER_SIZE = 1500;
        byte[] buffer = new byte[READ_BUFFER_SIZE];
        int count = 0;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
            // Each chunk is flushed before the next read, so the bytes already read reach the
            // output even if a later read throws.
            output.flush();
            res += count;
        }
        return res;
    }
}

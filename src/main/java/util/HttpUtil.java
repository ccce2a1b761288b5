/*
 * Reads each given file whole into memory and encodes it as one unbroken Base64 line; an
 * unreadable file throws, and no results are returned.
 */
package util;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class HttpUtil {
    /** The Base64 text of each file, in order. */
    public static String[] encodeBase64File(String[] paths) throws IOException {
        String[] result = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            result[i] = Base64.encodeToString(Files.readAllBytes(new File(paths[i]).toPath()), Base64.NO_WRAP);
        }
        return result;
    }
}

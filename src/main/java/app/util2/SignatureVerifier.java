/*
 * Creates a missing directory and turns a path string into a File, giving null for a null or empty
 * path.
 */
package app.util2;

import java.io.File;

/**
 * Small file and path helpers for the log files.
 */
public abstract class SignatureVerifier {

    public static void ensureDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean isEmpty(String s) {
        // A string of spaces is not empty here.
        return s == null || s.length() == 0;
    }

    public static File toFile(String path) {
        return isEmpty(path) ? null : new File(path);
    }
}

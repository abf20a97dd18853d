package app.util2;

import java.io.File;

/**
 * Makes sure a directory exists before files are written into it.
 */
public abstract class SignatureVerifier {

    public static void ensureDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}

/*
 * Makes directories and lists the plain files in one directory level; neither method throws for a
 * missing path.
 */
package app.util2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for the log directory.
 */
public abstract class AdStateSource {

    public static void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so a failure to create the directory is silent.
            dir.mkdirs();
        }
    }

    // The plain files directly inside the directory; empty when it does not exist.
    public static List<File> listFiles(String path) {
        List<File> result = new ArrayList<File>();
        File[] files = new File(path).listFiles();
        // listFiles gives null when the path is missing, is not a directory or cannot be read;
        // each of these gives an empty list.
        if (files != null) {
            for (File file : files) {
                // Subdirectories are skipped and not searched, and File.listFiles gives no fixed
                // order.
                if (file.isFile()) {
                    result.add(file);
                }
            }
        }
        return result;
    }
}

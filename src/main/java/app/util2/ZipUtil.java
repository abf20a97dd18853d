package app.util2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class ZipUtil {

    /**
     * Returns false without creating anything when src or dest is null. Otherwise dest is created
     * or overwritten before the tree is walked.
     */
    public static boolean zipFolder(File src, File dest, String comment) throws IOException {
        boolean result = false;
        if (null != src && null != dest) {
            ZipOutputStream out = null;
            try {
                out = new ZipOutputStream(new FileOutputStream(dest));
                result = addFileToZip(src, "", out, comment);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        return result;
    }

    /**
     * The entry prefix grows by one path element per level of recursion. A file is always either
     * written or causes an exception, so false only arises from a failed child and stops adding
     * that directory's remaining files.
     */
    private static boolean addFileToZip(File srcFile, String zipPath, ZipOutputStream out, String comment) throws IOException {
        ZipEntry entry;
        boolean result = true;
        zipPath = zipPath + (SignatureVerifier.isEmpty(zipPath) ? "" : File.separator) + srcFile.getName();
        if (srcFile.isDirectory()) {
            File[] files = srcFile.listFiles();
            if (null == files || files.length <= 0) {
                entry = new ZipEntry(zipPath + "/");
                entry.setComment(comment);
                out.putNextEntry(entry);
                out.closeEntry();
            } else {
                for (File tempFile : files) {
                    if (!addFileToZip(tempFile, zipPath, out, comment)) {
                        result = false;
                        break;
                    }
                }
            }
        } else {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(srcFile));
                entry = new ZipEntry(zipPath);
                entry.setComment(comment);
                out.putNextEntry(entry);
                int count = 0;
                // Copies the file through an 8 KB buffer until read returns -1, then closes the
                // entry before the input stream.
                byte[] buffer = new byte[1024 * 8];
                while ((count = is.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.closeEntry();
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
        return result;
    }

    /**
     * Passes a null comment, so the entries carry no comment.
     */
    public static boolean zipPath(String srcFilePath, String destFilePath) throws IOException {
        return zipFolder(SignatureVerifier.toFile(srcFilePath), SignatureVerifier.toFile(destFilePath), null);
    }
}

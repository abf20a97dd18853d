/*
 * Round-trips data through the app's codec helpers: ZlibInflater against java.util.zip's Deflater,
 * DesEncryptor against DesUtil, and ZipUtil.zipFolder against ZipFile. Each test writes with one
 * side and reads with the other, so a format change on either side shows up here.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import crypto.des.DesUtil;

import app.util2.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.Deflater;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import reporting.DesEncryptor;

/** The zlib, zip and DES helpers: what one side writes, the other reads. */
@RunWith(RobolectricTestRunner.class)
public class CodecHelpersTest {

    @Test
    public void zlibInflaterUndoesDeflate() {
        byte[] text = "servers: tokyo, frankfurt, dallas; servers: tokyo".getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(text);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        // deflate returns how many bytes it put into the 64-byte buffer, so only those bytes are
        // copied. The loop ends once the compressed stream is finished.
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        assertArrayEquals(text, ZlibInflater.inflate(out.toByteArray()));
        // truncated input ends instead of looping
        assertEquals(0, ZlibInflater.inflate(new byte[0]).length);
    }

    @Test
    public void desEncryptorOutputDecryptsWithDesUtil() {
        // An 8-byte key, the size DES keys take; the same string is also passed as the third
        // argument.
        String key = "k3y-8byt";
        String sealed = DesEncryptor.encrypt(key, "{\"uid\":7}", key);
        // The encryptor's output is Base64 without line breaks. Decoding it and running
        // DesUtil.desDecrypt with the key bytes must give back the original JSON.
        byte[] opened = DesUtil.desDecrypt(Base64.decode(sealed, Base64.NO_WRAP), key.getBytes(StandardCharsets.UTF_8));
        assertEquals("{\"uid\":7}", new String(opened, StandardCharsets.UTF_8));
        assertNull(DesEncryptor.encrypt(key, null, key));
        // hexStringToBytes reads two hex digits per byte, so "0aff" becomes 0x0a and 0xff.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, DesUtil.hexStringToBytes("0aff"));
    }

    @Test
    public void zipFolderKeepsTheTreeAndContents() throws Exception {
        File logs = Files.createTempDirectory("logs").toFile();
        File day = new File(logs, "day1");
        day.mkdirs();
        Files.write(new File(logs, "app.log").toPath(), "connected".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(day, "vpn.log").toPath(), "stopped".getBytes(StandardCharsets.UTF_8));
        new File(logs, "empty").mkdirs();
        // The archive is written next to the folder rather than inside the tree being zipped.
        File zip = new File(logs.getParentFile(), logs.getName() + ".zip");
        assertEquals(true, ZipUtil.zipFolder(logs, zip, "feedback"));
        try (ZipFile file = new ZipFile(zip)) {
            // Entry names start with the folder's own name, keep subfolders as path segments and
            // carry the third argument as their comment. An empty folder still gets its own entry
            // ending in a slash.
            String root = logs.getName() + "/";
            assertEquals("connected", new String(file.getInputStream(file.getEntry(root + "app.log")).readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("stopped", new String(file.getInputStream(file.getEntry(root + "day1/vpn.log")).readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("feedback", file.getEntry(root + "day1/vpn.log").getComment());
            assertNotNull(file.getEntry(root + "empty/"));
        }
    }
}

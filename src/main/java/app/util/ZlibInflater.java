/*
 * Decompresses zlib data into a byte array, returning whatever was produced before input ran out,
 * or an empty array if inflation throws.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;

public abstract class ZlibInflater {

	public static byte[] inflate(byte[] data) {
		byte[] result = new byte[0];
		Inflater inflater = new Inflater();
		inflater.reset();
		inflater.setInput(data);
		// The output buffer starts sized to the compressed length and grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		try {
			byte[] buffer = new byte[1024];
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				// Stop on truncated or empty input instead of looping forever
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, count);
			}
			result = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Frees the Inflater's native memory; the Inflater cannot be reused afterwards.
		inflater.end();
		return result;
	}

}

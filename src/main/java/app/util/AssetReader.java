/*
 * Singleton that reads a file from the app's assets directory as UTF-8 text, with readAsset
 * opening the asset and readStream collecting its lines.
 */
package app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * read data from assets directory
 */
public class AssetReader {

	private static AssetReader instance;

	private AssetReader() {

	}

	public static AssetReader getInstance() {
		if (instance == null) {
			instance = new AssetReader();
		}
		return instance;
	}

	private String readStream(InputStream is) throws IOException {
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		BufferedReader br = new BufferedReader(isr);
		String line;
		StringBuffer buf = new StringBuffer("");
		// Line separators are dropped, so a file holding "a" and "b" on two lines reads as "ab".
		while ((line = br.readLine()) != null) {
			buf.append(line);
		}
		return buf.toString();
	}

	public String readAsset(Context context, String filename) {
		// Stays null if opening or reading throws, for example for a missing asset.
		String text = null;
		try {
			InputStream is = context.getAssets().open(filename);
			text = readStream(is);
		} catch (Exception e) {

		}
		return text;
	}

}

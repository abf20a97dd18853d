/*
 * Decodes a Bitmap from a class-loader resource path, not from Android assets, and returns null
 * after printing the stack trace on any failure.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public abstract class BitmapLoader {

	public static final Bitmap loadBitmap(Context context, String path) {
		try {
			InputStream is = openResourceStream(context,path);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (is != null) {
				is.close();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static final InputStream openResourceStream(Context context,String path) {
		try {
			// Looks the path up on the classpath through this class's loader; a path with no
			// matching resource yields a null stream.
			return BitmapLoader.class.getClassLoader().getResourceAsStream(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}

/*
 * Creates a new loader on each getInstance call. The loader opens an asset, decodes it as a
 * bitmap, rescales it if asked, and wraps it in a BitmapDrawable for the context's resources.
 */
package graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Loads drawables from the app's assets ("assets/name.png" paths).
 */
public class DrawableLoader {
    private final Context context;

    private DrawableLoader(Context context) {
        this.context = context;
    }

    public static DrawableLoader getInstance(Context context) {
        return new DrawableLoader(context);
    }

    public Drawable loadDrawable(String path) {
        return loadScaledDrawable(path, 1.0F);
    }

    /** Null when the asset is missing. */
    public Drawable loadScaledDrawable(String path, float scale) {
        // AssetManager paths are relative to the assets folder, so the leading "assets/" is
        // stripped and "assets/icon.png" opens "icon.png".
        String name = path.startsWith("assets/") ? path.substring("assets/".length()) : path;
        try (InputStream in = context.getAssets().open(name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Null when the data is not a decodable image.
            if (bitmap == null) return null;
            if (scale != 1.0F) {
                // Each side is scaled and truncated but never drops below 1 pixel: 100x40 at 0.5
                // gives 50x20, and at 0.01 gives 1x1.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            return null;
        }
    }
}

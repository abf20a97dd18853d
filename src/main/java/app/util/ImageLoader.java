/*
 * Singleton for loading images: loadDrawable decodes a classpath bitmap through BitmapLoader and
 * caches it weakly per path, while loadIntoView and loadIntoImageView hand a path to Glide. Both
 * Glide methods do nothing for a null context or for an activity that is finishing or destroyed.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageLoader {

	private static ImageLoader instance;
	/**
	 * Maps each path to a WeakReference of its Bitmap, so the garbage collector may drop an
	 * entry's bitmap and force a reload.
	 */
	private final HashMap drawableCache = new HashMap();
	private final HashMap viewCache = new HashMap();
	private ImageLoader() {
		
	}

	private static int getDensityDpi(Context context) {
		new DisplayMetrics();
		DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
		return metrics.densityDpi;
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	private static int getTargetDensity(Context context) {
		int densityDpi = getDensityDpi(context);
		// A medium-density (160 dpi) screen is reported as low density (120 dpi); every other
		// density passes through unchanged.
		if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			densityDpi = DisplayMetrics.DENSITY_LOW;
		}
		return densityDpi;
	}

	public Drawable loadDrawable(Context context, String path) {
		Reference ref;
		// A hit needs both a stored reference and a bitmap it still holds; otherwise the bitmap is
		// reloaded and the entry replaced.
		if (drawableCache.get(path) != null 
				&& ((WeakReference)drawableCache.get(path)).get() != null) {
			ref = (WeakReference)drawableCache.get(path);
		} else {
			Bitmap bitmap = BitmapLoader.loadBitmap(context, path);
			// A failed load is cached as well, as a reference to null, and the next call retries
			// it.
			ref = new WeakReference(bitmap);
			drawableCache.put(path, ref);
		}
		Bitmap bitmap = (Bitmap)ref.get();
		if (bitmap == null) {
			return null;
		}
		// Each call wraps the shared cached Bitmap in a new BitmapDrawable.
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		drawable.setTargetDensity(getTargetDensity(context));
		return drawable;
	}

	public void loadIntoView(final Context context, final View view, String path) {
		if (context != null) {
			if (context instanceof Activity) {
				Activity act = (Activity) context;
				// Glide.with rejects a destroyed activity, so the load is dropped before reaching
				// it.
				if (act.isFinishing() || act.isDestroyed()) {
					return;
				}
			}
			CustomTarget target = new CustomTarget() {
				
				@Override
				public void onLoadCleared(Drawable placeholder) {
					
				}
				
				@Override
				public void onResourceReady(Object resource, Transition transition) {
					applyDrawable((Drawable)resource, transition);
				}
				
				public void applyDrawable(Drawable drawable, Transition transition) {
					view.setBackground(drawable);
					view.setTag(drawable);
				}
			};
			Glide.with(context).load(path).into(target);
		}
	}
	
	public void loadIntoImageView(Context context, ImageView imageView, String imagePath) {
		if (context != null) {
			if (context instanceof Activity) {
				Activity act = (Activity) context;
				if (act.isFinishing() || act.isDestroyed()) {
					return;
				}
			}
			Glide.with(context).load(imagePath).into(imageView);
		}
	}
	
	
}

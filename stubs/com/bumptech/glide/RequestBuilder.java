/* Stand-in for Glide's RequestBuilder: resolves the model to a Drawable at once (resource ids, drawables, local files, assets; a web url is not fetched) and hands it to the view or target. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import java.io.InputStream;

public class RequestBuilder<TranscodeType> {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Context context;
    private final Object model;
    private int placeholderId;
    private int errorId;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder<TranscodeType> placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestBuilder<TranscodeType> error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public void into(ImageView view) {
        // The image is decoded on the calling thread; Glide loads in the background.
        Drawable drawable = resolve();
        if (drawable == null) {
            // A web url is never fetched, so it keeps the placeholder even when an error id is
            // set; an unreadable file shows the error image.
            int fallback = isRemote() || errorId == 0 ? placeholderId : errorId;
            if (fallback == 0) {
                return;
            }
            drawable = context.getDrawable(fallback);
        }
        view.setImageDrawable(drawable);
    }

    @SuppressWarnings("unchecked")
    public <Y extends Target<TranscodeType>> Y into(Y target) {
        Drawable drawable = resolve();
        // A failed load calls nothing on the target, where Glide calls onLoadFailed.
        if (drawable != null) {
            target.onResourceReady((TranscodeType) drawable, null);
        }
        return target;
    }

    private boolean isRemote() {
        return model instanceof String
                && (((String) model).startsWith("http://") || ((String) model).startsWith("https://"));
    }

    private Drawable resolve() {
        if (model instanceof Drawable) {
            return (Drawable) model;
        }
        if (model instanceof Integer) {
            return context.getDrawable((Integer) model);
        }
        if (!(model instanceof String) || isRemote() || ((String) model).isEmpty()) {
            return null;
        }
        String path = (String) model;
        try {
            InputStream in;
            if (path.startsWith(ASSET_PREFIX)) {
                in = context.getAssets().open(path.substring(ASSET_PREFIX.length()));
            } else if (path.startsWith("/")) {
                in = new java.io.FileInputStream(path);
            } else {
                in = context.getContentResolver().openInputStream(Uri.parse(path));
            }
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}

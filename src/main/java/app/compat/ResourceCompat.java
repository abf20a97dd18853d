/*
 * Both lookups take a context and a resource id. Color state lists go through ContextCompat, and
 * drawables go through AppCompat's ResourceManagerInternal singleton rather than the plain
 * framework call.
 */
package app.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

/**
 * Resolves color state lists and drawables through the AndroidX compat helpers.
 */
public abstract class ResourceCompat {

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }
}

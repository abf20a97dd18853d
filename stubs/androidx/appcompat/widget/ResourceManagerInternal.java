/* Stand-in for androidx.appcompat's ResourceManagerInternal: loads drawables through the context's themed resources. */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ResourceManagerInternal {

    private static ResourceManagerInternal instance;

    private ResourceManagerInternal() {
    }

    public static synchronized ResourceManagerInternal get() {
        if (instance == null) {
            instance = new ResourceManagerInternal();
        }
        return instance;
    }

    public Drawable getDrawable(Context context, int resId) {
        // A plain platform lookup here, without the library's cache and tinting.
        return context.getDrawable(resId);
    }
}

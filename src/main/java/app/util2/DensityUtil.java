/*
 * Converts dp to pixels using the display density.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;

public abstract class DensityUtil {

    public static float dpToPx(Context context, float dp) {
        return dpToPx(context.getResources(), dp);
    }

    public static float dpToPx(Resources resources, float dp) {
        float density = resources.getDisplayMetrics().density;

        // The 0.5 rounds when the caller casts to int: 10 dp at density 2.0 gives 20.5, which
        // truncates to 20.
        return dp * density + 0.5f;
    }
}

/*
 * Converts dp to pixels by the display density, rounding to the nearest pixel; the other three
 * methods give the same result as dip2px.
 */
package bai.guideview;

import android.content.Context;

/**
 * Converts dp to whole pixels for the screen's density; the four names are the ones the screens use.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values: 6 dp at density 2.75 gives 16.5 + 0.5
        // = 17. A negative result is truncated toward zero.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dip2px(context, dp);
    }
}

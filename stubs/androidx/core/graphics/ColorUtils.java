/* Stand-in for androidx.core's graphics.ColorUtils: alpha, luminance and compositing of ARGB colours. */
package androidx.core.graphics;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00ffffff) | (alpha << 24);
    }

    public static double calculateLuminance(int color) {
        return Color.luminance(color);
    }

    /** Draws the foreground over the background ("source over") and returns the colour seen. */
    public static int compositeColors(int foreground, int background) {
        // Uses float maths with rounding; the library uses integer maths that truncates, so a
        // channel can differ by one.
        float fa = Color.alpha(foreground) / 255f;
        float ba = Color.alpha(background) / 255f;
        float a = fa + ba * (1 - fa);
        if (a == 0f) {
            return Color.TRANSPARENT;
        }
        int r = channel(Color.red(foreground), fa, Color.red(background), ba, a);
        int g = channel(Color.green(foreground), fa, Color.green(background), ba, a);
        int b = channel(Color.blue(foreground), fa, Color.blue(background), ba, a);
        return Color.argb(Math.round(a * 255), r, g, b);
    }

    private static int channel(int fc, float fa, int bc, float ba, float a) {
        return Math.round((fc * fa + bc * ba * (1 - fa)) / a);
    }
}

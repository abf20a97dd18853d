/* Stand-in for androidx.core's WindowInsetsCompat: the platform's WindowInsets with insets given per type. */
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsCompat {

    public static final class Type {
        private Type() {
        }

        public static int systemBars() {
            // Returns the platform mask; the library defines its own type bits and maps them.
            return WindowInsets.Type.systemBars();
        }
    }

    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        return new WindowInsetsCompat(insets);
    }

    public Insets getInsets(int typeMask) {
        android.graphics.Insets platform = insets.getInsets(typeMask);
        return Insets.of(platform.left, platform.top, platform.right, platform.bottom);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }
}

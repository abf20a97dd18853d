/* Stand-in for androidx.core's OnApplyWindowInsetsListener: lets a caller handle the insets handed to a view. */
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}

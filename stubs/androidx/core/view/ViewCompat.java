/* Stand-in for androidx.core's ViewCompat: the platform's view calls under one name. */
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {

    protected ViewCompat() {
    }

    public static void setOnApplyWindowInsetsListener(View view, final OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Unlike androidx, which also passes the view when it wraps the insets, this stub
                // wraps them without it.
                WindowInsetsCompat result = listener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets));
                return result == null ? null : result.toWindowInsets();
            }
        });
    }
}

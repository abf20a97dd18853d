/* Stand-in for androidx.activity's EdgeToEdge: lets the activity's content draw behind transparent system bars. */
package androidx.activity;

import android.graphics.Color;
import android.view.Window;

public final class EdgeToEdge {

    private EdgeToEdge() {
    }

    public static void enable(ComponentActivity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // Unlike the library, this stub leaves the bar icon appearance unchanged.
        window.setDecorFitsSystemWindows(false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}

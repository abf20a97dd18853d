/*
 * With a single abstract method, a lambda or method reference can implement it.
 */
package screenmode;

import android.app.Activity;

/**
 * A way of laying an activity's window out full screen.
 */
public interface FullscreenMode {
    void applyFullscreen(Activity activity);
}

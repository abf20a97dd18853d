/*
 * Implements FullscreenMode with an empty applyFullscreen body, so calling it has no effect on the
 * activity.
 */
package app.fullscreen;

import android.app.Activity;
import screenmode.FullscreenMode;

/** Leaves the window unchanged. */
public class NoOpWindowFlags implements FullscreenMode {
    @Override
    public void applyFullscreen(Activity activity) {
    }
}

package app.fullscreen;

import android.app.Activity;
import android.view.Window;
import screenmode.FullscreenMode;

public class ReflectiveWindowFlags implements FullscreenMode {
    @Override
    public void applyFullscreen(Activity activity) {
        // addExtraFlags is not public API; it is ignored where the platform lacks it.
        try {
            // Every exception is dropped, not just a missing method, so callers never learn
            // whether it applied.
            Window.class.getMethod("addExtraFlags", int.class).invoke(activity.getWindow(), 1792);
        } catch (Exception ignored) {
        }
    }
}

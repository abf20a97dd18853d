/*
 * Lets the activity's window extend into short-edge display cutouts and lay its content out
 * beneath the status bar, without hiding any system bar.
 */
package app.fullscreen;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import screenmode.FullscreenMode;

public class ExtendedFullscreen implements FullscreenMode {
    @SuppressWarnings("deprecation")
    @Override
    public void applyFullscreen(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attrs);

        // These are layout flags only: LAYOUT_STABLE keeps the reported insets fixed as the bars
        // change, so content must pad itself.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}

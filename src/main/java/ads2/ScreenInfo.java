/*
 * A lazy singleton; getScreenSize reads the display metrics of AdSdk's context on every call and
 * returns a new Point of width then height, with nothing cached between calls.
 */
package ads2;

import android.graphics.Point;
import android.util.DisplayMetrics;

import app.config.AdSdk;

/**
 * The screen size in pixels.
 */
public class ScreenInfo {
    private static ScreenInfo instance;

    public static ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo();
        }
        return instance;
    }

    public Point getScreenSize() {
        DisplayMetrics metrics = AdSdk.getContext().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}

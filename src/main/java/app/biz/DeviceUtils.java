/*
 * Reads two pieces of device state through Android system services: the default display's metrics
 * and whether an active network is available.
 */
package app.biz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.res.ByteStringDecoder;

public abstract class DeviceUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // The service name comes from ByteStringDecoder, and nothing here checks for null, so a
        // null context or a missing service throws.
        WindowManager windowManager = (WindowManager) context.getSystemService(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            // Returns false for a null context, no active network, a network that is not
            // available, or any exception during the lookup.
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null) {
                    if (netInfo.isAvailable()) {
                        return true;
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}

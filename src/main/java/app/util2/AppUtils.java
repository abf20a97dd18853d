/*
 * Small Android helpers: a connectivity check, a resource id lookup by name, and a singleton that
 * reads an asset file as UTF-8 text. readAssetText returns an empty string when the asset cannot
 * be read, after calling showError, whose body is empty, so the failure is silent.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppUtils {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppUtils instance;

    private AppUtils() {

    }

    /**
     * Returns false when there is no active network, when it is not connected, or when any
     * exception is thrown.
     */
    public static boolean isNetworkConnected(Context context) {

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取资源ID
     */
    public static int getResourceId(Context context, String key, String type) {
        try {
            return context.getApplicationContext().getResources()
                    .getIdentifier(key, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    /**
     * readLine drops line terminators, so a stream holding "a\nb" comes back as "ab".
     */
    private String readStream(InputStream is) throws IOException {
        InputStreamReader isr;
        String result = "";
        String line = "";
        isr = new InputStreamReader(is, "UTF-8");
        BufferedReader br = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer("");
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        result = sb.toString();
        return result;
    }

    /**
     * Callers see an empty string for a missing or unreadable asset. AppLogger.getLogKey relies on
     * that empty result.
     */
    public String readAssetText(Context ctx, String file) {
        try {
            return readStream(ctx.getAssets().open(file));
        } catch (Exception e) {
        }

        showError(ctx, "请检查" + ConfigKeys.getPayConfig() + "文件是否存在");
        return "";
    }

    /**
     * Empty body, so the error message built in readAssetText is discarded.
     */
    public void showError(Context context, String inform) {
    }
}

/*
 * Ignores the context and returns Application.getProcessName, which Android provides from API
 * level 28.
 */
package reporting;

import android.app.Application;
import android.content.Context;

/**
 * Name of the process the code runs in (the app's main process or its service process).
 */
public abstract class ProcessUtils {

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }
}

/*
 * Singleton with an init that does nothing. sendEvent writes "ThirdParty", the event name and the
 * map's text to AppLogger.logInfo.
 */
package ob;

import android.content.Context;

import com.tencent.logger.f;

import java.util.HashMap;

import app.util2.AppLogger;

/**
 * The third-party side of event reporting. No analytics SDK is part of this build, so an event is
 * written to the app's log.
 */
public class ThirdPartyReporter {
    private static ThirdPartyReporter instance;

    private ThirdPartyReporter() {
    }

    public static ThirdPartyReporter getInstance() {
        if (instance == null) {
            instance = new ThirdPartyReporter();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void sendEvent(String name, HashMap extra) {
        // String concatenation prints a null map as "null", so a null extra never throws here.
        AppLogger.logInfo(f.b_2.LogFromSDKEvent, f.a_2.LogDepthThree, "ThirdParty " + name + " " + extra);
    }
}

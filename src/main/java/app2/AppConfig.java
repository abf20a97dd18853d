/*
 * Holds process-wide state as public static fields that other classes read and write directly,
 * plus one lazily created instance whose getters each return a string decoded by
 * ByteStringDecoder. None of the fields is guarded by a lock. Only selectedDevice is volatile, so
 * only its writes are guaranteed to be visible across threads.
 */
package app2;

import app.res.ByteStringDecoder;

import model.AccountInfo;
import model.AdListener2;

public class AppConfig {

    /**
     * Being volatile, a write on one thread is seen by reads on any other thread; it stays null
     * until something outside this class assigns it.
     */
    public static volatile AdListener2 selectedDevice = null;
    public static int timeoutSeconds = 40;
    public static String goodUrl = "";
    public static AccountInfo adManager = null;

    public static boolean started = false;
    public static boolean adsEnabled = true;
    public static boolean connected = false;
    public static boolean paused = false;
    public static boolean vpnActive = false;
    public static boolean testMode = false;
    public static boolean trialExpired = false;
    public static boolean firstRun = false;
    public static boolean rewarded = false;
    public static boolean premium = false;

    public static int retryCount = 0;
    public static String goodId = "";
    public static String userId = "";
    public static int sessionCount = 0;
    public static String authToken = "";
    public static String clientRegion = "";
    public static long lastTime = 0;
    public static boolean analyticsEnabled = true;
    public static boolean debugMode = false;
    public static boolean featureEnabled = false;

    /**
     * Has no initializer, so it starts at 0 like any static int until it is assigned.
     */
    public static int versionCode;

    public static boolean accountFetchFailed = false;
    public static boolean accountInvalid = false;
    public static String channelId = "";
    public static boolean enableTracking = false;
    public static boolean featureA = false;
    public static boolean firstDisconnectShown = false;
    public static boolean freeUser = false;
    public static boolean initialized = false;
    public static boolean loggedIn = false;
    public static int maxCacheSize = 0;
    public static boolean pingInProgress = false;
    public static String region = "";

    private static AppConfig instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the getters
     * below read no instance state, so any instance gives the same results.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Each getter decodes anew on every call instead of caching, and its result depends only on
     * the two arrays passed to ByteStringDecoder.decode.
     */
    public String getConfigUrl() {
        return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getReportUrl() {
        return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getServerUrl() {
        return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getInitApi() {
        return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getChannel() {
        return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getPath() {
        return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getAppKey() {
        return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getChannelConfig() {
        return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }
}

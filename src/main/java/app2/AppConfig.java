package app2;

import data.AccountInfo;
import data.AdListener2;

public abstract class AppConfig {

    public static volatile AdListener2 adListener = null;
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

    public static int versionCode;
}

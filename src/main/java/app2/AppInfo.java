/*
 * Supplies app and device facts (version name, package name, screen size, a short device id and a
 * session token), each read from SpeedyApplication.instance or built once and then cached in
 * static fields. It also offers helpers for hex hashing and for joining decoded key parts into
 * keys. Static fields initialize in declaration order, and sessionToken's initializer already
 * calls getVersionName. For that reason SpeedyApplication.instance must be set before this class
 * is first touched, and cachedVersionName must stay declared above sessionToken.
 */
package app2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.res.ByteStringDecoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public abstract class AppInfo {
    private static final String idPrefix = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

    // Key part values for key generation
    public static final String keyPart1 = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * buildKey and buildShortKey look these parts up by position, keyPart1 at index 0 through
     * keyPart10 at index 9, so reordering or removing one changes every key they build.
     */
    public static final String keyPart2 = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyPart3 = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyPart4 = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyPart5 = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyPart6 = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyPart7 = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyPart8 = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyPart9 = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyPart10 = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String extraKey = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

    // Cached/computed values
    private static String cachedVersionName = "";
    private static String cachedPackageName = "";
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static String cachedHashInput = "";
    private static String cachedTag = "";
    /**
     * Fixed when the class loads, so a process that runs into a new year keeps the old year in
     * generateDeviceId.
     */
    private static final String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    /**
     * Built during class initialization from a decoded prefix and the version name with a decoded
     * substring removed; getSessionToken later cuts it to 8 characters.
     */
    private static String sessionToken = ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + getVersionName().replace(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
    private static String cachedDeviceId = "";
    /**
     * Fixed seed 100, so the shared generator yields the same sequence on every process start.
     */
    private static java.util.Random random = new java.util.Random(100);

    /**
     * Returns false when either side is null, including when both are null.
     */
    public static boolean safeEquals(String a, String b) {
        return a != null && b != null && a.equals(b);
    }

    public static String getIdPrefix() {
        return idPrefix;
    }

    /**
     * Only keys[0] is used, and an empty call throws ArrayIndexOutOfBoundsException. It is matched
     * by value, taking the first equal part, and the result joins that part with the parts 4, 5
     * and 6 places later. For example, keyPart1 (index 0) gives
     * keyPart1+keyPart5+keyPart6+keyPart7. Only indices 0 to 3 stay within index 9. A match at 4
     * or later throws IndexOutOfBoundsException, and so does no match, because indexOf returns -1.
     */
    public static String buildKey(String... keys) {
        List<String> keyParts = new ArrayList<>(Arrays.asList(
            keyPart1, keyPart2, keyPart3, keyPart4, keyPart5,
            keyPart6, keyPart7, keyPart8, keyPart9, keyPart10
        ));
        int idx = keyParts.indexOf(keys[0]);
        return keyParts.get(idx) + keyParts.get(idx + 4) + keyParts.get(idx + 5) + keyParts.get(idx + 6);
    }

    /**
     * Computed once and then reused, since a non-empty cache skips generateDeviceId.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = generateDeviceId();
        }
        return cachedDeviceId;
    }

    /**
     * The algorithm name is decoded at call time. Each byte is masked with 0xFF to drop sign
     * extension and padded to two hex digits, so 0x0A becomes "0a" and -1 becomes "ff". The output
     * is twice the digest length. Any failure, including a null input, is rethrown wrapped in a
     * RuntimeException.
     */
    public static String hexDigest(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            byte[] hashBytes = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();

            for (byte b : hashBytes) {
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One display query fills both width and height, so after this call getScreenWidth returns
     * without querying again; a stored 0 triggers a fresh query.
     */
    public static int getScreenHeight() {
        if (screenHeight == 0) {
            WindowManager windowManager = (WindowManager) SpeedyApplication.instance
                .getSystemService(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        return screenHeight;
    }

    /**
     * Truncation overwrites the stored value, so later calls return the same first 8 characters; a
     * shorter token is returned unchanged.
     */
    public static String getSessionToken() {
        if (sessionToken.length() > 8) {
            sessionToken = sessionToken.substring(0, 8);
        }
        return sessionToken;
    }

    /**
     * Joins idPrefix with the four-digit year and keeps the first 8 characters; if the joined
     * string were shorter than 8, substring would throw StringIndexOutOfBoundsException. The
     * source string is written to the warning log.
     */
    private static String generateDeviceId() {
        String deviceIdSource = getIdPrefix() + currentYear;
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + deviceIdSource);
        return deviceIdSource.substring(0, 8);
    }

    /**
     * Cached after the first non-empty answer from the application context.
     */
    public static String getPackageName() {
        if (TextUtils.isEmpty(cachedPackageName)) {
            cachedPackageName = SpeedyApplication.instance.getPackageName();
        }
        return cachedPackageName;
    }

    public static java.util.Random getRandom() {
        return random;
    }

    public static String buildShortKey(String... keys) {
        List<String> keyParts = new ArrayList<>(Arrays.asList(
            keyPart1, keyPart2, keyPart3, keyPart4, keyPart5,
            keyPart6, keyPart7, keyPart8, keyPart9, keyPart10
        ));
        int idx = keyParts.indexOf(keys[0]);
        return keyParts.get(idx) + keyParts.get(idx + 3) + keyParts.get(idx + 4);
    }

    /**
     * Flag 0 asks for basic package info only; when the app's own package is not found it prints
     * the trace and returns null.
     */
    private static String fetchVersionName() {
        PackageManager pm = SpeedyApplication.instance.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(SpeedyApplication.instance.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or empty result is not treated as cached, because TextUtils.isEmpty is true for both,
     * so the lookup repeats on the next call; callers may receive null.
     */
    public static String getVersionName() {
        if (TextUtils.isEmpty(cachedVersionName)) {
            cachedVersionName = fetchVersionName();
        }
        return cachedVersionName;
    }

    public static void noOp() {}

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            WindowManager windowManager = (WindowManager) SpeedyApplication.instance
                .getSystemService(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        return screenWidth;
    }
}

/*
 * Lazily cached device and app identity values for the report payloads. Every lookup reads
 * VpnHostManager.application, so it must be set before first use. Because cachedAppIdSeed is built
 * at class load, it must be set before this class is even loaded. Each getter caches only a
 * non-empty result. A null or empty value is fetched again on the next call.
 */
package app.report2;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.vpn.VpnHostManager;
import reporting.PrefsHelper;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Random;

public abstract class DeviceInfo {
    private static String cachedVersionName = "";

    private static String cachedPackageName = "";

    private static String cachedSignatureMd5 = "";
    private static String cachedSimOperator = "";
    private static String cachedLanguage = "";
    private static String cachedAndroidId = "";
    private static String cachedOsVersion = "";
    private static String cachedDeviceModel = "";

    // App id followed by the version name without dots
    private static String cachedAppIdSeed = ("64136" + getVersionName().replace(".", ""));
    private static String cachedKeySeed = "";
    /**
     * The fixed seed makes every process start produce the same number sequence.
     */
    private static Random random = new Random(100L);

    private static String loadLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = VpnHostManager.application.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = VpnHostManager.application.getResources().getConfiguration().locale;
        }
        // Produces language and country joined by a dash, such as "en-US"; a locale with no
        // country gives a trailing dash.
        return locale.getLanguage() + '-' + locale.getCountry();
    }

    private static void appendHexByte(byte b, StringBuffer stringBuffer) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Masking with 240 before the shift drops the sign extension of negative bytes, so -1
        // (0xFF) prints as "FF" rather than indexing out of range.
        stringBuffer.append(hexDigits[(b & 240) >> 4]);
        stringBuffer.append(hexDigits[b & 15]);
    }

    public static String getAndroidId() {
        if (TextUtils.isEmpty(cachedAndroidId)) {
            // When the stored new-user flag is set, the id comes from preferences instead of the
            // system setting. An empty stored id stays uncached and is read again each call.
            if (isNewUser()) {
                cachedAndroidId = loadStoredAndroidId();
            } else {
                cachedAndroidId = Settings.Secure.getString(VpnHostManager.application.getContentResolver(), "android_id");
            }
        }
        return cachedAndroidId;
    }

    public static String getAppId() {
        return ("64136");
    }

    private static String loadStoredAndroidId() {
        return PrefsHelper.getString("create_create_android_id", "");
    }

    public static String getSecretKey() {
        if (TextUtils.isEmpty(cachedKeySeed)) {
            cachedKeySeed = buildKeySeed();
        }
        return cachedKeySeed;
    }

    public static String getDeviceModel() {
        if (TextUtils.isEmpty(cachedDeviceModel)) {
            cachedDeviceModel = Build.MODEL;
        }
        return cachedDeviceModel;
    }

    public static String getAppIdPrefix() {
        // The seed must hold at least eight characters, so the version name without dots needs at
        // least three; a shorter one makes substring throw.
        return cachedAppIdSeed.substring(0, 8);
    }

    private static String buildKeySeed() {
        // Keeps only the first eight characters of the concatenation, because the result is used
        // as a cipher key alongside the eight-character getAppIdPrefix.
        return (getAppId() + "2023").substring(0, 8);
    }

    public static String getLanguage() {
        if (TextUtils.isEmpty(cachedLanguage)) {
            cachedLanguage = loadLanguage();
        }
        return cachedLanguage;
    }

    public static String getSignatureMd5() {
        if (TextUtils.isEmpty(cachedSignatureMd5)) {
            cachedSignatureMd5 = computeSignatureMd5();
        }
        return cachedSignatureMd5;
    }

    public static String getSimOperator() {
        if (TextUtils.isEmpty(cachedSimOperator)) {
            cachedSimOperator = ((TelephonyManager) VpnHostManager.application.getSystemService("phone")).getSimOperator();
            // Normalises a null operator to "", which leaves it uncached so the telephony service
            // is queried again on every call.
            if (cachedSimOperator == null || "".equals(cachedSimOperator)) {
                cachedSimOperator = "";
            }
        }
        return cachedSimOperator;
    }

    public static String getPackageName() {
        if (TextUtils.isEmpty(cachedPackageName)) {
            cachedPackageName = VpnHostManager.application.getPackageName();
        }
        return cachedPackageName;
    }

    public static Random getRandom() {
        return random;
    }

    private static String computeSignatureMd5() {
        String result = "";
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES. Only the first signature is hashed.
            Signature[] signatures = VpnHostManager.application.getPackageManager().getPackageInfo(VpnHostManager.application.getPackageName(), 64).signatures;
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(signatures[0].toByteArray());
            // A 16-byte MD5 digest becomes 47 characters: 32 hex digits plus 15 colons.
            String hexString = toHexString(instance.digest());
            if (hexString != null && !"".equals(hexString)) {
                result = hexString;
            }
        } catch (Exception e) {
            // Any failure, such as a missing package or an empty signatures array, leaves the
            // result at "", so it is recomputed on the next call.
            e.printStackTrace();
        }
        return result;
    }

    public static String getOsVersion() {
        if (TextUtils.isEmpty(cachedOsVersion)) {
            cachedOsVersion = Build.VERSION.RELEASE;
        }
        return cachedOsVersion;
    }

    private static String loadVersionName() {
        PackageManager packageManager = VpnHostManager.application.getPackageManager();
        try {
            return packageManager.getPackageInfo(VpnHostManager.application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A null version name counts as empty for TextUtils.isEmpty, so the package manager is
            // queried again on the next call.
            return null;
        }
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(cachedVersionName)) {
            cachedVersionName = loadVersionName();
        }
        return cachedVersionName;
    }

    private static boolean isNewUser() {
        return PrefsHelper.getBoolean("create_new_user", false);
    }

    // Upper-case hex bytes separated by colons
    private static String toHexString(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            appendHexByte(bytes[i], stringBuffer);
            if (i < length - 1) {
                stringBuffer.append(":");
            }
        }
        return stringBuffer.toString();
    }
}

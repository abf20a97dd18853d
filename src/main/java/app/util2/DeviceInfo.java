/*
 * Reads app and device identity values (version, package, signing certificate digests, dex CRC,
 * locale, Android ID, model, SIM operator, network type). Each value is cached in a static field
 * the first time it is computed. Most getters recompute while their field is empty, so a lookup
 * that failed and returned "" is retried on the next call. Everything reads AdSdk.appContext,
 * which must be set before any getter runs. getAndroidId picks its source from the create_new_user
 * preference, using either the stored id written by setAndroidId or Settings.Secure. setNewUser
 * and setAndroidId do not clear the cached id, so they only take effect if called before the first
 * getAndroidId.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import ads.AdSdk;
import app.prefs.PrefsStore;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipFile;

public abstract class DeviceInfo {

    private static String appVersionName = "";
    /**
     * A value of 0 means the version code has not been loaded, so getVersionCode retries while it
     * stays 0.
     */
    private static int appVersionCode = 0;

    private static String packageName = "";
    private static String signatureMd5 = "";
    private static String dexCrc = "";

    private static String simOperator = "";

    private static String locale = "";
    private static String androidId = "";
    private static String osVersion = "";
    private static String model = "";

    private static String cgId = "";

    private static String signatureSha1 = "";
    private static String signatureSha = "";

    /**
     * Written only by refreshNetworkType.
     */
    private static String networkType = "";

    private static Random random = new Random(100);


    /**
     * For a new user with no stored id the result stays empty, and the preference is read again on
     * the next call.
     */
    public static String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            if (isNewUser()) {
                androidId = readStoredAndroidId();
            } else {
                androidId = Settings.Secure.getString(AdSdk.appContext.getContentResolver(), "android_id");
            }
        }
        return androidId;
    }

    /**
     * Affects getAndroidId only while its cache is still empty.
     */
    public static void setNewUser(boolean newUser) {
        PrefsStore.putBoolean("create_new_user", newUser);
    }

    private static String loadCgId() {
        try {
            return AdSdk.appContext.getPackageManager().getApplicationInfo(AdSdk.appContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("cgId");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCgId() {
        if (TextUtils.isEmpty(cgId)) {
            cgId = loadCgId();
        }
        return cgId;
    }

    /**
     * Cached as a decimal string once it is computed successfully.
     */
    public static String getDexCrc() {
        if (TextUtils.isEmpty(dexCrc)) {
            dexCrc = computeDexCrc();
        }
        return dexCrc;
    }

    /**
     * Reads the CRC recorded for the classes.dex entry in the installed package file. A missing
     * entry or any I/O error is caught and yields "".
     */
    private static String computeDexCrc() {
        try {
            String sourceDir = AdSdk.appContext.getPackageCodePath();
            String crc = "";
            ZipFile zf = new ZipFile(sourceDir);

            crc = crc + zf.getEntry("classes.dex").getCrc();
            zf.close();

            return crc;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String readStoredAndroidId() {
        return PrefsStore.getStringOrDefault("create_create_android_id", "");
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }

        return model;
    }


    /**
     * Hashes the signatures in order and returns the first non-empty Base64 digest. A 20-byte
     * digest never encodes to an empty string, so in practice this is the first signature. Base64
     * flag 0 (DEFAULT) adds a trailing newline to the result.
     */
    private static String computeSignatureSha() {
        try {
            Signature[] signs = AdSdk.appContext.getPackageManager().getPackageInfo(AdSdk.appContext.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES).signatures;

            for (Signature sig : signs) {
                String sign = "";
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sig.toByteArray());
                sign = new String(Base64.encode(md.digest(), 0));
                if (!"".equals(sign)) {
                    return sign;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    public static String getSignatureSha() {
        if (TextUtils.isEmpty(signatureSha)) {
            signatureSha = computeSignatureSha();
        }
        return signatureSha;
    }

    public static String getLocale() {
        if (TextUtils.isEmpty(locale)) {
            locale = computeLocale();
        }
        return locale;
    }

    /**
     * On API 24 and above it uses the first entry of the locale list. The output is
     * language-country, such as "en-US", or "en-" when the locale has no country.
     */
    private static String computeLocale() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = AdSdk.appContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = AdSdk.appContext.getResources().getConfiguration().locale;
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getSignatureMd5() {
        if (TextUtils.isEmpty(signatureMd5)) {
            signatureMd5 = computeSignatureMd5();
        }
        return signatureMd5;
    }

    /**
     * A null operator is stored as "", so an absent SIM leaves the field empty and the lookup
     * repeats on each call.
     */
    public static String getSimOperator3() {
        if (TextUtils.isEmpty(simOperator)) {
            simOperator = ((TelephonyManager) AdSdk.appContext.getSystemService("phone")).getSimOperator();
            if (simOperator == null || "".equals(simOperator)) {
                simOperator = "";
            }
        }

        return simOperator;
    }

    /**
     * Checks run in a fixed order, so a VPN over cellular reports "VPN" and cellular beats Wi-Fi.
     * Transports it does not check, and any exception, give "UNKNOWN". A null context or null
     * capabilities give "NONE".
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "NONE";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network n = cm.getActiveNetwork();
            NetworkCapabilities nc = cm.getNetworkCapabilities(n);
            if (nc == null) {
                return "NONE";
            }

            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return "VPN";
            }
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "MOBILE";
            }

            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "WIFI";
            }
        } catch (Exception e) {
            return "UNKNOWN";
        }
        return "UNKNOWN";
    }

    /**
     * Always queries again, unlike the cached getters, and stores the result in networkType.
     */
    public static String refreshNetworkType() {
        networkType = getNetworkType(AdSdk.appContext);

        return networkType;
    }

    public static String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = AdSdk.appContext.getPackageName();
        }

        return packageName;
    }

    public static String getSignatureSha1() {
        if (TextUtils.isEmpty(signatureSha1)) {
            signatureSha1 = computeSignatureSha1();
        }
        return signatureSha1;
    }

    /**
     * Joins uppercase hex pairs with colons. For example, bytes 0x0A, 0xFF give "0A:FF", and an
     * empty array gives "".
     */
    private static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        int digitalSum = b.length;
        for (int j = 0; j < digitalSum; j++) {
            byte digital = b[j];
            appendHexByte(digital, buffer);
            if (j < digitalSum - 1) {
                buffer.append(":");
            }
        }

        return buffer.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buffer) {
        char[] hexDigits = new char[16];
        hexDigits[0] = '0';
        hexDigits[1] = '1';
        hexDigits[2] = '2';
        hexDigits[3] = '3';
        hexDigits[4] = '4';
        hexDigits[5] = '5';
        hexDigits[6] = '6';
        hexDigits[7] = '7';
        hexDigits[8] = '8';
        hexDigits[9] = '9';
        hexDigits[10] = 'A';
        hexDigits[11] = 'B';
        hexDigits[12] = 'C';
        hexDigits[13] = 'D';
        hexDigits[14] = 'E';
        hexDigits[15] = 'F';
        // The masks take the high and low nibbles without sign extension. For example, byte -1 is
        // 0xFF and yields 'F' then 'F'.
        buffer.append(hexDigits[(b & 240) >> 4]);
        buffer.append(hexDigits[b & 15]);
    }


    /**
     * Uses only the first signing certificate. Its 16-byte MD5 becomes a 47-character string, and
     * any failure returns "".
     */
    private static String computeSignatureMd5() {
        String digitalSignature = "";
        try {
            Signature[] sigs = AdSdk.appContext.getPackageManager().getPackageInfo(AdSdk.appContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Signature sig = sigs[0];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(sig.toByteArray());
            digitalSignature = toHexString(md5.digest());
            if (digitalSignature == null || "".equals(digitalSignature)) {
                digitalSignature = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return digitalSignature;
    }

    /**
     * The inner try lets a digest failure still reach the return with "". The 20-byte digest gives
     * a 59-character string.
     */
    private static String computeSignatureSha1() {
        String sig = "";
        try {
            Signature[] sgs = AdSdk.appContext.getPackageManager().getPackageInfo(AdSdk.appContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Signature sg = sgs[0];
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA1");
                digest.update(sg.toByteArray());
                sig = toHexString(digest.digest());
                if (sig == null || "".equals(sig)) {
                    sig = "";
                }
            } catch (Exception digestError) {
                digestError.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sig;
    }

    public static String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }

        return osVersion;
    }


    /**
     * Returns 0 when the package is not found, so getVersionCode retries later.
     */
    private static int loadVersionCode() {
        PackageManager manager = AdSdk.appContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(AdSdk.appContext.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Returns null on failure. TextUtils.isEmpty treats null as empty, so getVersionName retries
     * on the next call.
     */
    private static String loadVersionName() {
        PackageManager manager = AdSdk.appContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(AdSdk.appContext.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getVersionCode() {
        if (appVersionCode == 0) {
            appVersionCode = loadVersionCode();
        }

        return appVersionCode;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(appVersionName)) {
            appVersionName = loadVersionName();
        }
        return appVersionName;
    }


    /**
     * Defaults to false, so getAndroidId reads Settings.Secure unless setNewUser(true) was called.
     */
    private static boolean isNewUser() {
        return PrefsStore.getBoolean("create_new_user", false);
    }

    public static void setAndroidId(String androidId) {
        PrefsStore.putString("create_create_android_id", androidId);
    }
}

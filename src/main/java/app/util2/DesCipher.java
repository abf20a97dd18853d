/*
 * Decrypts and encrypts text with DES/CBC/PKCS5Padding, carrying ciphertext as Base64.
 * decryptBytes and encryptBytes use the key string's bytes both as the DES key and as the IV.
 * decryptWithIv and encrypt build the key from UTF-8 bytes in makeDesKey and take the IV from
 * resolveIv. When no IV is given, resolveIv derives one from AdSdk.appKey and the app version
 * name. decrypt derives its key from the cgId manifest meta-data through buildKeyFromCgId. The
 * string-returning methods report failures differently: decrypt returns an empty string, while
 * decryptWithIv and encrypt return the input unchanged.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import ads.AdSdk;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DesCipher {

    /**
     * Cache for getKey, filled on the first call and never cleared.
     */
    private static String desKey = "";

    /**
     * Any failure, including a bad Base64 input or a cgId with no second part, is caught and turns
     * into an empty string.
     */
    public static String decrypt(String content) {
        try {
            String key = buildKeyFromCgId();
            byte[] result = decryptBytes(key, Base64.decode(content.getBytes(), Base64.DEFAULT));
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Failures are rethrown wrapped in a plain Exception, so callers must handle the checked type.
     */
    public static byte[] decryptBytes(String strKey, byte[] content) throws Exception {
        try {
            SecureRandom random = new SecureRandom();
            DESKeySpec keySpec = new DESKeySpec(strKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(strKey.getBytes()));
            return cipher.doFinal(content);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public static String decryptWithDefaultIv(String key, String content) {
        return decryptWithIv(key, content, "");
    }

    /**
     * A null or short key throws before any other check runs. A null content returns null. Any
     * decryption failure returns the ciphertext itself, so callers cannot tell plaintext from a
     * failure by its type.
     */
    public static String decryptWithIv(String key, String content, String iv) {
        if (key == null || key.length() < 8) {
            throw new RuntimeException("加密失败，key不能小于8位");
        }

        if (content == null) {
            return null;
        }

        try {
            Key deskey = makeDesKey(key);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, deskey, new IvParameterSpec(resolveIv(iv).getBytes("utf-8")));
            byte[] decrypt = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(decrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    public static String encryptWithDefaultKey(String content) throws Exception {
        // With 4 or more characters the key is the first 3 plus ",abcd". For example, a slot of
        // "12345" gives "123,abcd", which is exactly 8 characters.
        String key = app.config.AdSdk.defaultAdSlot.length() >= 4 ? app.config.AdSdk.defaultAdSlot.substring(0, 3) + ",abcd" : app.config.AdSdk.defaultAdSlot + ",abcd";

        return encryptBytes(key, content.getBytes());
    }

    public static String encryptBytes(String strKey, byte[] content) throws Exception {
        try {
            DESKeySpec keySpec = new DESKeySpec(strKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(strKey.getBytes()));

            byte[] result = cipher.doFinal(content);

            // Base64.DEFAULT inserts line breaks and a trailing newline. encrypt uses NO_WRAP
            // instead, so the two outputs differ for the same bytes.
            return new String(Base64.encode(result, Base64.DEFAULT));
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * Always uses the default IV from resolveIv(""), which makes its output match
     * decryptWithDefaultIv with the same key.
     */
    public static String encrypt(String key, String content) {
        if (key == null || key.length() < 8) {
            throw new RuntimeException("加密失败，key不能小于8位");
        }

        if (content == null) {
            return null;
        }

        try {
            Key deskey = makeDesKey(key);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, deskey, new IvParameterSpec(resolveIv("").getBytes("utf-8")));

            byte[] results = cipher.doFinal(content.getBytes("utf-8"));
            return new String(Base64.encode(results, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }


    public static String getVersion() {
        return "2023";
    }

    private static Key makeDesKey(String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        DESKeySpec dks = new DESKeySpec(key.getBytes("utf-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        return keyFactory.generateSecret(dks);
    }

    public static String getCgIdFromMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("cgId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Takes the first 8 characters of appKey followed by "2023". For example, "abcdefghij" gives
     * "abcdefgh". The result is cached in desKey.
     */
    public static String getKey(Context context) {
        if (TextUtils.isEmpty(desKey)) {
            String k = AdSdk.appKey + getVersion();
            desKey = k.substring(0, 8); //取前8位
        }
        return desKey;
    }

    /**
     * Dots are removed from the version name before taking 8 characters. For example, appKey
     * "abcdef" with version "1.2.3" gives "abcdef12".
     */
    public static String resolveIv(String iv) {
        if (TextUtils.isEmpty(iv)) {
            String k = AdSdk.appKey + DeviceInfo.getVersionName().replace(".", "");
            return k.substring(0, 8); //取前8位
        }

        return iv;
    }

    /**
     * Takes the text after the first "_" in cgId, cuts it to 8 characters, and pads a shorter part
     * with a, b, c and so on. For example, "x_12345" gives "12345abc".
     */
    public static String buildKeyFromCgId() {
        String splitStr = "_";
        String cgId = getCgIdFromMetaData(app.config.AdSdk.getContext());
        String[] letters = new String[]{"a", "b", "c", "d", "e", "f"};
        String key = cgId.split(splitStr)[1];
        if (key.length() > 8) {
            key = key.substring(0, 8);
        }

        if (key.length() != 8) {
            int length = key.length();
            if (!cgId.equals("") && cgId.contains(splitStr)) {
                for (int i = 0; i < (8 - length); i++) { //不足8位时依次补上字母
                    key = key + letters[i];
                }
            }

        }

        return key;
    }
}

/*
 * Encrypts and decrypts strings with a DES cipher built from a string key, passing ciphertext as
 * Base64. encrypt and decrypt take the IV from AppInfo.getSessionToken, so text encrypted under
 * one token decrypts only while the same token is returned; decryptWithIv takes the IV from the
 * caller instead. Each method throws for a key shorter than 8 characters, returns null for null
 * text, and returns the input unchanged when any cipher step fails.
 */
package app.biz;

import android.util.Base64;

import app2.AppInfo;
import app.res.ByteStringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DesCrypto {

    public static final String transformation = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String charset = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

    public static String decrypt(String secretKey, String text) {
        // Eight characters is the minimum because createKey needs at least 8 key bytes.
        if (secretKey == null || secretKey.length() < 8) {
            throw new RuntimeException(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (text == null) {
            return null;
        } else {
            try {
                Key key = createKey(secretKey);
                Cipher cipher = Cipher.getInstance(transformation);
                // The IV is taken from AppInfo
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(AppInfo.getSessionToken().getBytes(charset)));
                // The plaintext bytes become a String in the platform default charset, not the
                // charset field that encrypt uses.
                return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)));
            } catch (Exception e) {
                e.printStackTrace();
                // On failure, such as a wrong key, bad Base64 or bad padding, the ciphertext comes
                // back as it is, so callers get a string either way.
                return text;
            }
        }
    }

    public static String decryptWithIv(String secretKey, String iv, String text) {
        if (secretKey == null || secretKey.length() < 8) {
            throw new RuntimeException(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (text == null) {
            return null;
        } else {
            try {
                Key key = createKey(secretKey);
                Cipher cipher = Cipher.getInstance(transformation);
                // If the cipher rejects the IV, for example one of the wrong length, the exception
                // is caught and the input is returned.
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv.getBytes(charset)));
                return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)));
            } catch (Exception e) {
                e.printStackTrace();
                return text;
            }
        }
    }

    public static String encrypt(String secretKey, String text) {
        if (secretKey == null || secretKey.length() < 8) {
            throw new RuntimeException(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (text == null) {
            return null;
        } else {
            try {
                Key key = createKey(secretKey);
                Cipher cipher = Cipher.getInstance(transformation);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(AppInfo.getSessionToken().getBytes(charset)));
                // NO_WRAP keeps the Base64 on one line, a form that the DEFAULT decoding in both
                // decrypt methods accepts.
                return Base64.encodeToString(cipher.doFinal(text.getBytes(charset)), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                return text;
            }
        }
    }

    private static Key createKey(String secretKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        // DESKeySpec reads only the first 8 bytes, so the keys "abcdefgh1" and "abcdefgh2" produce
        // the same DES key.
        DESKeySpec keySpec = new DESKeySpec(secretKey.getBytes(charset));
        return SecretKeyFactory.getInstance(ByteStringDecoder.decode(new byte[]{}, new byte[]{})).generateSecret(keySpec);
    }
}

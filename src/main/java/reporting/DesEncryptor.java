/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding, taking the key and the IV as the
 * UTF-8 bytes of the given strings, and returns the ciphertext as Base64 with no line breaks.
 */
package reporting;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DesEncryptor {


    /**
     * A null key throws a RuntimeException, while a null plainText returns null before any key
     * work is done.
     */
    public static String encrypt(String key, String plainText, String iv) {
        if (key != null) {
            if (plainText == null) {
                return null;
            }
            try {
                Key desKey = createDesKey(key);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                // The IV must be exactly eight bytes; any other length, or a null iv, throws here,
                // and the catch then returns plainText unchanged.
                cipher.init(Cipher.ENCRYPT_MODE, desKey, new IvParameterSpec(iv.getBytes("utf-8")));
                return Base64.encodeToString(cipher.doFinal(plainText.getBytes("utf-8")), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure, the input text comes back instead of ciphertext.
                return plainText;
            }
        } else {
            throw new RuntimeException("key can not be null");
        }
    }


    /**
     * DESKeySpec uses the first eight bytes of the key; a key shorter than eight UTF-8 bytes
     * throws InvalidKeyException, which encrypt catches.
     */
    private static Key createDesKey(String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("utf-8")));
    }

}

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


    public static String encrypt(String str, String str2, String str3) {
        if (str != null) {
            if (str2 == null) {
                return null;
            }
            try {
                Key createDesKey = createDesKey(str);
                Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
                instance.init(1, createDesKey, new IvParameterSpec(str3.getBytes("utf-8")));
                return Base64.encodeToString(instance.doFinal(str2.getBytes("utf-8")), 2);
            } catch (Exception e) {
                e.printStackTrace();
                return str2;
            }
        } else {
            throw new RuntimeException("key can not be null");
        }
    }


    private static Key createDesKey(String str) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(str.getBytes("utf-8")));
    }

}

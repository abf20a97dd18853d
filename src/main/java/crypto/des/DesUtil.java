/*
 * Converts hex strings to bytes and decrypts DES data in CBC mode with PKCS5 padding.
 */
package crypto.des;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DesUtil {
    public static byte[] hexStringToBytes(String hexNumber) {
        // An empty string returns null. With an odd length the last character is ignored, and a
        // non-hex digit makes parseInt throw.
        if (hexNumber.length() < 1)
            return null;
        byte[] result = new byte[hexNumber.length() / 2];
        for (int i = 0; i < hexNumber.length() / 2; i++) {
            // Each pair becomes the high digit times 16 plus the low digit, narrowed to a byte:
            // "7f" gives 127, and "ff" gives 255, stored as -1.
            result[i] = Byte.valueOf(Integer.valueOf(Integer.parseInt(
                    hexNumber.substring(i * 2,i * 2 + 1), 16) * 16
                    + Integer.parseInt(
                    hexNumber.substring(i * 2 + 1, i * 2 + 2), 16))
                    .byteValue());
        }
        return result;
    }

    //DES解密
    public static byte[] desDecrypt(byte [] input,byte [] key){
        try{
            // The key bytes serve as both the DES key and the IV, and a DES IV must be 8 bytes, so
            // a key of any other length makes setup throw. Any failure is printed and yields null.
            SecretKeyFactory keyFactory=SecretKeyFactory.getInstance("DES");
            DESKeySpec desKeySpec=new DESKeySpec(key);
            SecretKey secretKey=keyFactory.generateSecret(desKeySpec);
            Cipher cipher=Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(key);
            cipher.init(Cipher.DECRYPT_MODE,secretKey,iv);
            return cipher.doFinal(input);
        }
        catch(Exception e){
            System.out.println("exception:"+e.toString());
        }
        return null;
    }
}

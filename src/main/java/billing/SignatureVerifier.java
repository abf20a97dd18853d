/*
 * Verifies purchase data by decoding the base64 X.509 public key and then checking the base64
 * signature over the data's UTF-8 bytes with SHA1withRSA.
 */
package billing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed by the store: an RSA (SHA1withRSA) signature checked
 * against the app's base64 public key. A key that cannot be read throws.
 */
class SignatureVerifier {

    static boolean verify(String base64PublicKey, String signedData, String signature) throws Exception {
        // A malformed key or bad base64 throws instead of returning false, so callers must catch
        // Exception.
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(publicKey);
        verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
        // False when the signature does not match the data.
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }
}

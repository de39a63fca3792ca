/*
 * Verifies store purchase signatures against the app's RSA public key.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;
import android.util.Base64;

import com.games.gp.sdks.Logger;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Security {

    /**
     * Checks that signedData was signed (SHA1withRSA) with the private key of base64PublicKey, the
     * Base64 X.509 RSA public key of the app.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws GeneralSecurityException {
        // Any empty input returns false before any crypto runs. A malformed key instead throws
        // GeneralSecurityException to the caller.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Logger.e("Purchase verification failed: missing data.");
            return false;
        }
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initVerify(key);
        // The signature covers these exact bytes, so signedData must be passed exactly as
        // received.
        sig.update(signedData.getBytes());
        // A wrong but decodable signature gives false; invalid Base64 makes Base64.decode throw
        // IllegalArgumentException.
        return sig.verify(Base64.decode(signature, Base64.DEFAULT));
    }
}

package com.quavatro.ingkee.common.util.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;

/**
 * RsaUtil under the name the login screen uses.
 */
public class CryptoUtil extends RsaUtil {

    public static PublicKey readPublicKey(InputStream in) throws IOException, GeneralSecurityException {
        return loadPublicKey(in);
    }
}

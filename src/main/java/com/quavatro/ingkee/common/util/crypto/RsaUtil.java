/*
 * Reads a PEM public key into a PublicKey, which encrypt then takes to encrypt raw bytes.
 */
package com.quavatro.ingkee.common.util.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA public-key encryption of short secrets (PKCS#1 padding), with the key read from a PEM file.
 */
public class RsaUtil {

    public static PublicKey loadPublicKey(InputStream in) throws IOException, GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed here even when reading fails, so the caller must not reuse it.
            in.close();
        }
        // Stripping every dash-delimited BEGIN/END line and all whitespace leaves only the Base64
        // body, which must decode to X.509 SubjectPublicKeyInfo DER; a PKCS#1 "RSA PUBLIC KEY"
        // file fails in generatePublic.
        String pem = new String(out.toByteArray(), "UTF-8")
                .replaceAll("-----[A-Z ]+-----", "")
                .replaceAll("\\s", "");
        byte[] der = Base64.decode(pem, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /**
     * PKCS#1 v1.5 padding limits input to the key size in bytes minus 11, so 245 bytes for a
     * 2048-bit key; longer data throws.
     */
    public static byte[] encrypt(byte[] data, PublicKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}

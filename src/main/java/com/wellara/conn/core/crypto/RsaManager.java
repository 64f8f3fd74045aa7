/*
 * Keeps one server public key so handshake code can encrypt without passing the key each time.
 */
package com.wellara.conn.core.crypto;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * 握手时用服务端的 RSA 公钥加密会话密钥.
 */
public class RsaManager {

    private final PublicKey publicKey;

    public RsaManager(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * A fresh Cipher per call shares no cipher state between calls; PKCS#1 padding caps input at
     * the key size in bytes minus 11.
     */
    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}

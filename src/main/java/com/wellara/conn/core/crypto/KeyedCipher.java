/*
 * Wraps RC4 with one fixed key. decrypt also decompresses the RC4 output, while encrypt applies
 * RC4 alone, and both rethrow any failure as an unchecked exception.
 */
package com.wellara.conn.core.crypto;

import com.wellara.conn.core.util.Decompressor;

public class KeyedCipher {

    private final String key;

    public KeyedCipher(String key) {
        this.key = key;
    }

    public byte[] decrypt(byte[] text) {
        try {
            byte[] encryptMsg = Rc4Cipher.crypt(text, key);
            return Decompressor.decompress(encryptMsg);
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
    }

    public byte[] encrypt(byte[] text) {
        try {
            return Rc4Cipher.crypt(text, key);
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
    }
}

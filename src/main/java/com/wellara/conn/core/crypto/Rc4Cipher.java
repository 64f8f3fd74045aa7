/*
 * RC4 stream cipher: on every call the key schedules a fresh 256-byte state, then each input byte
 * is XORed with the next keystream byte. The same function both encrypts and decrypts.
 */
package com.wellara.conn.core.crypto;

public class Rc4Cipher {
    /**
     * RC4 加解密
     */
    public static byte[] crypt(byte[] message, String key) {
        // The state is rebuilt on each call, so every message starts from the beginning of the
        // key's keystream.
        byte[] s = initState(key);

        byte[] result = new byte[message.length];
        int i = 0;
        int j = 0;

        for (int n = 0; n < message.length; n++) {
            i++;
            i &= 0xff;
            assert s != null;
            j = (j + (s[i] & 0xff)) & 0xff;
            byte temp = s[i];
            s[i] = s[j];//交换s[i]和s[j]
            s[j] = temp;
            int t = ((s[i] & 0xff) + (s[j] & 0xff)) & 0xff;
            byte jie = message[n];
            byte aByte = s[t];
            // The output has the same length as the input; applying crypt twice with the same key
            // returns the original bytes.
            result[n] = (byte) (jie ^ aByte);
        }
        return result;
    }

    private static byte[] initState(String key) {
        byte[] s = new byte[256];
        for (int i = 0; i < 256; i++) {
            s[i] = (byte) i;
        }

        // Uses the platform default charset, so the bytes of a non-ASCII key depend on that
        // charset.
        byte[] int_key = key.getBytes();

        if (int_key.length == 0) return null;

        int j = 0;
        int y = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + (s[i] & 0xff) + (int_key[y] & 0xff)) & 0xff;
            byte tmp = s[i];
            s[i] = s[j];
            s[j] = tmp;
            // Key bytes repeat in a cycle: a 3-byte key contributes k0, k1, k2, k0 and so on
            // across the 256 steps.
            y++;
            if (y >= int_key.length) {
                y = 0;
            }
        }
        return s;
    }
}

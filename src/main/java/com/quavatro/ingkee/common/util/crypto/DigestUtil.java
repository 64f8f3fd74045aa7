package com.quavatro.ingkee.common.util.crypto;

/**
 * Hex MD5 digests used to sign requests.
 */
public class DigestUtil {

    public static String digest(byte[] bytes) {
        return Md5Utils.md5(bytes);
    }

    public static String hash(byte[] bytes) {
        return digest(bytes);
    }
}

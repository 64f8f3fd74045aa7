package com.quavatro.ingkee.common.util.crypto;

import java.nio.charset.Charset;

/**
 * Hex MD5 digests used to sign requests.
 */
public class DigestUtil {

    public static String digest(byte[] bytes) {
        return Md5Utils.md5(bytes);
    }

    public static String hash(String text) {
        return digest(text.getBytes(Charset.forName("UTF-8")));
    }
}

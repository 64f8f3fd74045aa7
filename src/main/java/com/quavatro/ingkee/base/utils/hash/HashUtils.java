package com.quavatro.ingkee.base.utils.hash;

import com.quavatro.ingkee.common.util.crypto.Md5Utils;

public class HashUtils {

    /**
     * Hex MD5 of the text (32 characters).
     */
    public static String hash(String text) {
        return Md5Utils.md5(text);
    }
}

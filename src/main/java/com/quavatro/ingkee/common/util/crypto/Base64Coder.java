package com.quavatro.ingkee.common.util.crypto;

import android.util.Base64;

public class Base64Coder {

    /**
     * @param flags android.util.Base64 flags, e.g. Base64.NO_WRAP
     */
    public static String encode(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}

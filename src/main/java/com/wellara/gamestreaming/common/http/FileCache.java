package com.wellara.gamestreaming.common.http;

import com.quavatro.ingkee.common.util.crypto.Md5Utils;

/**
 * Names of the files that cache request replies.
 */
public class FileCache {

    /**
     * A file-name-safe name for a request key: the MD5 hex of the key.
     */
    public static String toFileName(String key) {
        return Md5Utils.md5(key);
    }
}

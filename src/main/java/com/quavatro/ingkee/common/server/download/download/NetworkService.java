package com.quavatro.ingkee.common.server.download.download;

import com.quavatro.ingkee.common.server.upload.UploadManager;

/**
 * Holds the one UploadManager of the process.
 */
public class NetworkService {

    private static final UploadManager manager = new UploadManager();

    public static UploadManager getManager() {
        return manager;
    }
}

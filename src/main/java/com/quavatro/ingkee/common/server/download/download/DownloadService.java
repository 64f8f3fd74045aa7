package com.quavatro.ingkee.common.server.download.download;

/**
 * Holds the one DownloadManager of the process.
 */
public class DownloadService {

    private static final DownloadManager manager = new DownloadManager();

    public static DownloadManager getManager() {
        return manager;
    }
}

/*
 * Holds only the source URL that DownloadManager fetches.
 */
package com.quavatro.ingkee.common.server.request;

public class DownloadConfig {

    public final String url;

    public DownloadConfig(String url) {
        this.url = url;
    }
}

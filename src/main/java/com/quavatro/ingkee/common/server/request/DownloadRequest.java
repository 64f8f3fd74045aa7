package com.quavatro.ingkee.common.server.request;

/**
 * A file to fetch from url into folder/fileName; taskTag names the task (the url when none is
 * given).
 */
public class DownloadRequest {

    public String url;
    public String fileName;
    public String taskTag;
    public String folder;

    public DownloadRequest(String url) {
        this.url = url;
        this.taskTag = url;
    }
}

/*
 * Holds a download's identity (tag, URL and target path) together with its live figures, which
 * DownloadManager updates while the listener reads them.
 */
package com.quavatro.ingkee.common.server.download.download;

/**
 * One download: where it comes from, where it goes and how far it is.
 */
public class DownloadTask {

    /**
     * Status codes; a new task starts as waiting.
     */
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_ERROR = 5;

    private final String taskTag;
    private final String url;
    private final String filePath;
    /**
     * volatile because it is written from the calling, callback and scheduled threads and read by
     * getStatus from any thread.
     */
    private volatile int status = STATUS_WAITING;
    private long downloadedSize;
    private long totalSize;
    /**
     * A fraction from 0 to 1: for example, 0.25 after 256 of 1024 bytes. It stays 0 while the
     * length is unknown.
     */
    private float progress;
    /**
     * Bytes per second since writing began.
     */
    private long speed;

    DownloadTask(String taskTag, String url, String filePath) {
        this.taskTag = taskTag;
        this.url = url;
        this.filePath = filePath;
    }

    public String getTaskTag() {
        return taskTag;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Package-private, so only code in this package, such as DownloadManager, changes the status.
     */
    void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }
}

/*
 * Mutable record of one upload, passed by reference to the upload callbacks and updated in place.
 */
package com.quavatro.ingkee.common.server.upload;

/**
 * Where one upload stands.
 */
public class UploadState {

    public final String taskTag;
    public UploadType status = UploadType.WAITING;
    public long currentSize;
    public long totalSize;
    public float fraction;
    public long speed;

    public UploadState(String taskTag) {
        this.taskTag = taskTag;
    }
}

package com.quavatro.ingkee.common.server.upload;

/**
 * Phase of an upload.
 */
public enum UploadType {
    WAITING, UPLOADING, FINISHED, ERROR
}

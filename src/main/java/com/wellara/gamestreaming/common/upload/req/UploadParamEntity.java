/*
 * Per-file entry sent when asking for addresses: size, digest, and the caller's task and seq.
 */
package com.wellara.gamestreaming.common.upload.req;

import java.io.Serializable;

public class UploadParamEntity implements Serializable {
    public long length;
    public String md5;
    public String seq;
    public String task;
    public String type;
}

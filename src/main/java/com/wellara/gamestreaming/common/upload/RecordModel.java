/*
 * Serializable holder for a file's type, path, name, md5 and length, plus the address model linked
 * to it.
 */
package com.wellara.gamestreaming.common.upload;

import java.io.Serializable;

public class RecordModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String filePath;
    public String fileName;
    public String md5;
    public long   length;

    public UploadAddressModel uploadAddressModel;
}

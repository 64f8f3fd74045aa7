package com.quavatro.ingkee.common.plugin.model;

import java.io.Serializable;

/**
 * Envelope fields of every API reply: dm_error 0 means success.
 */
public class BaseModel implements Serializable {

    public int dm_error;

    public String error_msg;

    public boolean isSuccess() {
        return dm_error == 0;
    }
}

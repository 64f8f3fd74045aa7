/*
 * Serializable holder for upgrade data: mode, download URL, version and description text.
 */
package com.quavatro.ingkee.common.config.entity;

import java.io.Serializable;

public class UpgradeModel implements Serializable {

    public int mode;
    public String url;
    public String version;
    public String desc;


}

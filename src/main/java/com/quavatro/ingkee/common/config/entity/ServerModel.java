/*
 * Serializable pair that maps one server key to its URL string.
 */
package com.quavatro.ingkee.common.config.entity;

import java.io.Serializable;

public class ServerModel implements Serializable {

    public String key;
    public String url;
}

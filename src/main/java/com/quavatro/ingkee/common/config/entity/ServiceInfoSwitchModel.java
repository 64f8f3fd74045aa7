/*
 * Named feature switch read from JSON, with its current value under the "switch" key and its
 * fallback value under the "default" key.
 */
package com.quavatro.ingkee.common.config.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceInfoSwitchModel implements Serializable {

    // 没有序列化和反序列化的时候，这个值是一个空字符串。

    public String name = "";

    @SerializedName("switch")
    public int fucSwitch;

    @SerializedName("default")
    public int defaultSwitch;

    /**
     * Text form used in debug logging; the label it prints is ServerSwitchModel, not this class's
     * name.
     */
    @Override
    public String toString() {
        return "ServerSwitchModel{" +
                "name='" + name + '\'' +
                ", fucSwitch=" + fucSwitch +
                ", defaultSwitch=" + defaultSwitch +
                '}';
    }
}

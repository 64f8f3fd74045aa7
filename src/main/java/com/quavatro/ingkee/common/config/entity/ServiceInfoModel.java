/*
 * Service configuration read from JSON: the server key/URL entries, the md5 used to spot changed
 * content, logid, and the switch entries.
 */
package com.quavatro.ingkee.common.config.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceInfoModel implements Serializable {


    public ArrayList<ServerModel> server;
    public String md5;
    public String logid;
    @SerializedName("switch")
    //开关
    public ArrayList<ServiceInfoSwitchModel> switchs;

}

/*
 * Gson-mapped reply of the update-info request. The upgrade block carries the version, download
 * url, md5, texts and a mode. UpdateChecker validates these and forwards them to the prompt
 * listener.
 */
package com.wellara.gamestreaming.model.update;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.io.Serializable;

public class UpdateModel extends BaseModel {
    /**
     * Possible values of Upgrade.mode, which UpdateChecker passes unchanged to showPrompt.
     */
    public static final int FORCE_UPDATE = 1;
    public static final int UN_FORCE_UPDATE = 2;
    public static final int UN_UPDATE_DIALOG = 3;
    public static final int QUIET_UPDATE_AND_INSTALL = 4;

    @SerializedName("upgrade")
    public Upgrade upgrade;

    public class Upgrade implements Serializable {
        @SerializedName("version")
        public String version;
        @SerializedName("url")
        public String url;
        @SerializedName("mode")
        public int mode;//1:用户没办法跳过更新  2：用户可以选择不更新
        @SerializedName("desc")
        public String desc;
        @SerializedName("md5")
        public String md5;
        @SerializedName("updatetitle")
        public String updatetitle;
        @SerializedName("confirmdesc")
        public String confirmdesc;
        @SerializedName("cancledesc")
        public String cancledesc;

    }
}

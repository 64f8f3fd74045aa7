/*
 * Declares Gson-mapped data holders for a file list entry and for a file config directive with its
 * category; each field takes its value from the JSON key named in its SerializedName annotation.
 */
package com.quavatro.ingkee.base.utils.log.recorder;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class FileAppender {

    public static class FileListModel implements ProguardKeep {
        @SerializedName("name")
                public String name;
        @SerializedName("type")
                public String type;
    }

    /**
     * This class is not static, so creating one with new needs an enclosing FileAppender instance,
     * and Category likewise needs an enclosing FileConfigModel.
     */
    public class FileConfigModel implements ProguardKeep {
        @SerializedName("directive")
                public String directive;
        @SerializedName("category")
                public Category category;

        public class Category implements ProguardKeep {
            @SerializedName("action")
                    public String action;
            @SerializedName("target")
                    public String target;
            @SerializedName("path")
                    public String path;
        }
    }
}

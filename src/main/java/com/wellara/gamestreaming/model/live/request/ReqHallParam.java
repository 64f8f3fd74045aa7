/*
 * Holds a keyword and a proto value for a request tagged THEME_SEARCH, built by NoAtomURLBuilder
 * instead of the InkeDefaultURLBuilder used by the other parameter classes here; both fields start
 * with fixed values, so an instance has them even if the caller sets nothing.
 */
package com.wellara.gamestreaming.model.live.request;

import com.wellara.gamestreaming.common.http.build.NoAtomURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

/**
 * 主要用于直播大厅中的搜索功能
 */
@URLBuilder.BuildRequest(tag = "THEME_SEARCH", builderClass = NoAtomURLBuilder.class)
public class ReqHallParam extends ParamEntity {

    /**
     * 关键词
     */
    public String keyword = "EB0BDF9161F351C4";
    public String proto = "7";

    public ReqHallParam() {
    }


}

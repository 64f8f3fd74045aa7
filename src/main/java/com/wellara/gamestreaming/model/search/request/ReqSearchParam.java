/*
 * Holds a single keyWord string for a request tagged USER_SEARCH and built by
 * InkeDefaultURLBuilder; keyWord stays null until the caller sets it.
 */
package com.wellara.gamestreaming.model.search.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "USER_SEARCH", builderClass = InkeDefaultURLBuilder.class)
public class ReqSearchParam extends ParamEntity {
    public String keyWord;
}

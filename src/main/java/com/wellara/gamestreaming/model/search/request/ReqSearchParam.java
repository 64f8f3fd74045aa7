package com.wellara.gamestreaming.model.search.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "USER_SEARCH", builderClass = InkeDefaultURLBuilder.class)
public class ReqSearchParam extends ParamEntity {
    /**
     * keyWord has no access modifier, so it is visible only within this package.
     */
    String keyWord;
}

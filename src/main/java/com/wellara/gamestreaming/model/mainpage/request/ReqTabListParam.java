/*
 * Holds a location string, an int interest and latitude and longitude doubles for a request tagged
 * LIVE_HOMEPAGE; the numeric fields are zero and location is null until set.
 */
package com.wellara.gamestreaming.model.mainpage.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "LIVE_HOMEPAGE", builderClass = InkeDefaultURLBuilder.class)
public class ReqTabListParam extends ParamEntity {
    public String location;
    public int interest;
    public double latitude;
    public double longitude;
}

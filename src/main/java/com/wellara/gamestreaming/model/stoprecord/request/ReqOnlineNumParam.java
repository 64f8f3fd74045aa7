/*
 * Request parameters for a finished live's statistics on the LIVE_STATISTIC path. id carries the
 * live id from StopRecordRequests.fetchLiveStatistic.
 */
package com.wellara.gamestreaming.model.stoprecord.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(path = "LIVE_STATISTIC", builderClass = InkeDefaultURLBuilder.class)
public class ReqOnlineNumParam extends ParamEntity {

    public String id;
}

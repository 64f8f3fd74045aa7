/*
 * Request parameters for deleting a recorded video on the RECORD_DELETE path.
 * StopRecordRequests.deleteVideo sets id.
 */
package com.wellara.gamestreaming.model.stoprecord.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(path = "RECORD_DELETE", builderClass = InkeDefaultURLBuilder.class)
public class ReqDeleteVedio extends ParamEntity {

    public String id;
}

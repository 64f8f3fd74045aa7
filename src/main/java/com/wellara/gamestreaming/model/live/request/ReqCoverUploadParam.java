/*
 * Request parameters for the GAME_COVER_UPLOAD call, built with InkeDefaultURLBuilder as the
 * annotation sets out. The three public string fields hold the values that go with the request.
 */
package com.wellara.gamestreaming.model.live.request;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

@URLBuilder.BuildRequest(tag = "GAME_COVER_UPLOAD", builderClass = InkeDefaultURLBuilder.class)
public class ReqCoverUploadParam extends ParamEntity {
    public String live_id;
    public String cover;
    public String oper_type;// 1:拍照上传者2:从图库上传

}

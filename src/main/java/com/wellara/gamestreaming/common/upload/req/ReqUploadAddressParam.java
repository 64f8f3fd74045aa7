/*
 * Request for upload addresses: resource holds one entry per file, filled from buildUploadParams
 * in requestUploadAddresses, and the annotation selects the URL builder class and tag.
 */
package com.wellara.gamestreaming.common.upload.req;

import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

import java.util.List;

@URLBuilder.BuildRequest(builderClass = InkeDefaultURLBuilder.class, tag = "UPLOAD_TOKEN")
public class ReqUploadAddressParam extends ParamEntity {
    public List<UploadParamEntity> resource;
}

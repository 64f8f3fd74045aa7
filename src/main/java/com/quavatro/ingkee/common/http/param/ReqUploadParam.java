/*
 * Parameter entity carrying the file to upload; its annotation ties it to the
 * InkeCdnUpLoadUrlBuild builder class.
 */
package com.quavatro.ingkee.common.http.param;

import com.quavatro.ingkee.common.http.builder.InkeCdnUpLoadUrlBuild;
import com.quavatro.ingkee.common.http.builder.URLBuilder;

import java.io.File;

@URLBuilder.BuildRequest(builderClass = InkeCdnUpLoadUrlBuild.class)
public class ReqUploadParam extends ParamEntity{

    /**
     * 上传文件
     */
    public File uploadFile;
}

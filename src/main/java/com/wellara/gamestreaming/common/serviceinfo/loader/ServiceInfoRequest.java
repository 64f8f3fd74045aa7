/*
 * Sends the service-info request through SecureRequest with request type 0 and parses the reply
 * into a ServiceInfoModel.
 */
package com.wellara.gamestreaming.common.serviceinfo.loader;

import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.common.serviceinfo.req.ReqServiceInfoParam;
import com.quavatro.ingkee.common.config.entity.ServiceInfoModel;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

import rx.Observable;

public class ServiceInfoRequest {
    public static Observable<GenericResponser<ServiceInfoModel>> requestServiceInfo(String tag) {
        ReqServiceInfoParam prarm = new ReqServiceInfoParam();

        // md5 is static, so this assignment changes the value seen by every instance and later
        // request.
        prarm.md5 = tag;

        GenericResponser<ServiceInfoModel> resp = new GenericResponser<>(ServiceInfoModel.class);

        return SecureRequest.request(prarm, resp,null, (byte)0);
    }
}

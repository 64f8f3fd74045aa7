/*
 * Builds and posts the key request, signing it with an MD5 of user id, session, device model and
 * the current second, and returns the executor's observable of the parsed response.
 */
package com.wellara.gamestreaming.common.secret.request;

import com.wellara.gamestreaming.common.secret.req.ReqSecretPrarm;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.secret.SecretDataModel;
import com.quavatro.ingkee.common.context.AppContext;
import com.quavatro.ingkee.common.http.request2.RequestExecutor;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.util.crypto.Md5Utils;

import rx.Observable;

public class SecretRequest {
    public static Observable<GenericResponser<SecretDataModel>> requestSecret() {
        long timeMillis = System.currentTimeMillis();
        timeMillis /= 1000;

        // For example, uid 7, session s, model m and time 100 give the source string "7#s#m#100".
        String signSource = UserInfoManager.getInstance().getUid() + "#" + UserInfoManager.getInstance().getSession() + "#" + UserInfoManager.getInstance().getDeviceModel() + "#" + timeMillis;
        String md5 = Md5Utils.md5(signSource.getBytes());

        ReqSecretPrarm prarm = new ReqSecretPrarm();

        prarm.start = 0;
        prarm.sec = md5;
        // This is the same second that went into the signature, so the pair matches.
        prarm.time = timeMillis;

        GenericResponser<SecretDataModel> resp = new GenericResponser<>(SecretDataModel.class);

        return RequestExecutor.getInstance(AppContext.getContext()).post(prarm, resp, null, (byte) 0);
    }
}

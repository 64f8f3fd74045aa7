/*
 * Requests an account token from the server. The request is signed with an MD5 of uid, session,
 * device model and the current Unix time in seconds joined by '#', and the Observable from
 * RequestExecutor.post is returned for UserTokenManager to subscribe to.
 */
package com.wellara.gamestreaming.core.user;

import com.wellara.gamestreaming.core.user.req.ReqUserAccountTokenParam;
import com.wellara.gamestreaming.entity.account.UserAccountTokenModel;
import com.quavatro.ingkee.common.context.AppContext;
import com.quavatro.ingkee.common.http.entity.ModelResponse;
import com.quavatro.ingkee.common.http.request2.RequestExecutor;
import com.quavatro.ingkee.common.util.crypto.Md5Utils;

import rx.Observable;

public class UserTokenFetcher {

    public static Observable<ModelResponse<UserAccountTokenModel>> fetchUserAccountToken() {
        ReqUserAccountTokenParam param = new ReqUserAccountTokenParam();
        long time = System.currentTimeMillis() / 1000L;
        // Example: uid 42, session "abc", model "FooBar2" and time 1000 give the text
        // "42#abc#FooBar2#1000". The same time value is sent next to its hash.
        String secStr = UserInfoManager.getInstance().getUid() + "#" + UserInfoManager.getInstance().getSession() + "#" + UserInfoManager.getInstance().getDeviceModel() + "#" + time;
        String secStrMD5 = Md5Utils.md5(secStr.getBytes());
        param.sec = secStrMD5;
        param.time = time;
        final ModelResponse<UserAccountTokenModel> tokenResp = new ModelResponse<UserAccountTokenModel>(UserAccountTokenModel.class);

        return RequestExecutor.getInstance(AppContext.getContext()).post(param, tokenResp, null, (byte)0);
    }
}

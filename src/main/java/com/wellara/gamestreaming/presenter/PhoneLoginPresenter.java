/*
 * Phone login in two requests that share requestId. onShareWithImage asks for a code and stores
 * the request id from its reply, and onShare sends that id with the phone, code and secret. If
 * onShare runs before a code reply has arrived, request_id is sent as null. A successful login
 * goes to UserInfoManager, and errors from either request are shown as a toast with the server's
 * text.
 */
package com.wellara.gamestreaming.presenter;

import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.wellara.gamestreaming.callback.InfoCallbacks;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.account.PhoneVoiceCodeModel;
import com.wellara.gamestreaming.model.account.request.ReqPhoneLoginParam;
import com.wellara.gamestreaming.model.account.request.ReqVerifyTelephoneParam;

/**
 * Phone login of LoginFragment: onShareWithImage asks for a code for the phone (USER_PHONE_CODE),
 * onShare logs in with that code (USER_PHONE_LOGIN) under the request id the code came with; the
 * login (uid and session) becomes the app's.
 */
public class PhoneLoginPresenter implements InfoCallbacks.Callback {
    private final InfoCallbacks.ShareListener view;
    /**
     * Written only by the code request's success callback, so each new code reply replaces it and
     * a login always uses the id from the latest code reply.
     */
    private String requestId;

    public PhoneLoginPresenter(InfoCallbacks.ShareListener view) {
        this.view = view;
        view.setPresenter(this);
    }

    /** Logs in: phone (encrypted), code, secret. */
    @Override
    public void onShare(String phone, String code, String secret) {
        ReqPhoneLoginParam param = new ReqPhoneLoginParam();
        param.phone = phone;
        param.code = code;
        param.secret = secret;
        param.request_id = requestId;
        SecureRequest.request(param, new GenericResponser<>(LoginResultModel.class), new HttpCallback<GenericResponser<LoginResultModel>>() {
            @Override
            public void onSuccess(GenericResponser<LoginResultModel> result) {
                // The result goes to UserInfoManager as it is; the view is not called here.
                UserInfoManager.getInstance().setLoginResult(result.getData());
            }

            @Override
            public void onError(int errType, String error) {
                // Only a toast; nothing is stored and the view is not called.
                ToastUtils.show(error);
            }
        }, (byte) 0).subscribe();
    }

    /** Asks for a code: phone (encrypted), region, secret, source. */
    @Override
    public void onShareWithImage(String phone, String region, String secret, String source) {
        ReqVerifyTelephoneParam param = new ReqVerifyTelephoneParam();
        param.phone = phone;
        param.region = region;
        param.secret = secret;
        param.source = source;
        SecureRequest.request(param, new GenericResponser<>(PhoneVoiceCodeModel.class), new HttpCallback<GenericResponser<PhoneVoiceCodeModel>>() {
            @Override
            public void onSuccess(GenericResponser<PhoneVoiceCodeModel> result) {
                // A reply without data resets the id to null rather than keeping an older one.
                requestId = result.getData() == null ? null : result.getData().request_id;
            }

            @Override
            public void onError(int errType, String error) {
                // A failed code request leaves requestId as it was.
                ToastUtils.show(error);
            }
        }, (byte) 0).subscribe();
    }
}

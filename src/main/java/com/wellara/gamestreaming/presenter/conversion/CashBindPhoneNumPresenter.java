/*
 * Each method sends one request through ConversionRequests and passes the model and code straight
 * to its own view callback. The presenter keeps no state, so the view holds the order of steps:
 * check, ask for a code, bind with the request id from the code reply, then reload the rate and
 * bind state. The view must carry the request id from onVerifyCodeResult into bindPhone. The code
 * is the reply's dm_error, -1 when the reply had no data, or the error type on failure. On failure
 * the model carries only dm_error and error_msg, or is null if it could not be built.
 */
package com.wellara.gamestreaming.presenter.conversion;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.contract.PhoneBindContract;
import com.wellara.gamestreaming.entity.account.IsPhoneBindModel;
import com.wellara.gamestreaming.entity.account.PhoneVoiceCodeModel;
import com.wellara.gamestreaming.entity.conversion.ConversionIsBindModel;
import com.wellara.gamestreaming.entity.conversion.ConversionRateModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.conversion.request.ReqConversionBindPhoneParam;
import com.wellara.gamestreaming.model.conversion.request.ReqConversionIsBindParam;
import com.wellara.gamestreaming.model.conversion.request.ReqConversionIsPhoneBindParam;
import com.wellara.gamestreaming.model.conversion.request.ReqConversionPhoneVoiceCodeParam;
import com.wellara.gamestreaming.model.conversion.request.ReqConversionRateParam;

/**
 * Binds the phone of the withdraw account: is it bound elsewhere (CONVERSION_IS_PHONE_BIND), a code
 * sent to it (CONVERSION_VOICE_CODE), the bind with that code (CONVERSION_BIND_PHONE), then the rate
 * and the bind state.
 */
public class CashBindPhoneNumPresenter implements PhoneBindContract.PhoneBindPresenter {
    private final PhoneBindContract.PhoneBindView view;

    public CashBindPhoneNumPresenter(PhoneBindContract.PhoneBindView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void checkPhoneBind(String secret) {
        ReqConversionIsPhoneBindParam param = new ReqConversionIsPhoneBindParam();
        // The value passed as secret is sent in the request's phone field; no separate phone value
        // is sent.
        param.phone = secret;
        ConversionRequests.send(param, IsPhoneBindModel.class, new ResultCallback<IsPhoneBindModel>() {
            @Override
            public void onResult(IsPhoneBindModel result, int code) {
                view.onPhoneBindChecked(result, code);
            }
        });
    }

    @Override
    public void requestVerifyCode(String phone, String region, String secret) {
        // Phone, region and secret go out as given; the request id for the later bind only arrives
        // in this request's reply.
        ReqConversionPhoneVoiceCodeParam param = new ReqConversionPhoneVoiceCodeParam();
        param.phone = phone;
        param.region = region;
        param.secret = secret;
        ConversionRequests.send(param, PhoneVoiceCodeModel.class, new ResultCallback<PhoneVoiceCodeModel>() {
            @Override
            public void onResult(PhoneVoiceCodeModel result, int code) {
                view.onVerifyCodeResult(result, code);
            }
        });
    }

    @Override
    public void bindPhone(String phone, String requestId, String code, String secret) {
        ReqConversionBindPhoneParam param = new ReqConversionBindPhoneParam();
        param.phone = phone;
        // Taken from the caller, who must get it from the code reply; the presenter does not keep
        // it.
        param.request_id = requestId;
        param.code = code;
        param.secret = secret;
        // The reply is parsed as a plain BaseModel, so the view gets only the base fields, such as
        // dm_error.
        ConversionRequests.send(param, BaseModel.class, new ResultCallback<BaseModel>() {
            @Override
            public void onResult(BaseModel result, int resultCode) {
                view.onBindPhoneResult(result, resultCode);
            }
        });
    }

    @Override
    public void loadConversionRate() {
        // Takes no input, so it can run at any point, such as after a bind, to refresh the rate.
        ConversionRequests.send(new ReqConversionRateParam(), ConversionRateModel.class, new ResultCallback<ConversionRateModel>() {
            @Override
            public void onResult(ConversionRateModel result, int code) {
                view.onConversionRateResult(result, code);
            }
        });
    }

    @Override
    public void loadBindStatus() {
        // Like loadConversionRate, takes no input and passes the bind state unchanged to
        // onIsBindResult.
        ConversionRequests.send(new ReqConversionIsBindParam(), ConversionIsBindModel.class, new ResultCallback<ConversionIsBindModel>() {
            @Override
            public void onResult(ConversionIsBindModel result, int code) {
                view.onIsBindResult(result, code);
            }
        });
    }
}

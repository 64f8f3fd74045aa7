package com.wellara.gamestreaming.contract;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.base.BaseView;
import com.wellara.gamestreaming.entity.account.IsPhoneBindModel;
import com.wellara.gamestreaming.entity.account.PhoneVoiceCodeModel;
import com.wellara.gamestreaming.entity.conversion.ConversionIsBindModel;
import com.wellara.gamestreaming.entity.conversion.ConversionRateModel;

/**
 * Binding the phone that confirms withdrawals: its state, a code sent to it, the bind with that
 * code, then the rate and the bind state again.
 */
public interface PhoneBindContract {

    interface PhoneBindView extends BaseView {
        void onPhoneBindChecked(IsPhoneBindModel model, int errorCode);

        void onVerifyCodeResult(PhoneVoiceCodeModel model, int errorCode);

        void onBindPhoneResult(BaseModel model, int errorCode);

        void onConversionRateResult(ConversionRateModel rateModel, int code);

        void onIsBindResult(ConversionIsBindModel model, int code);
    }

    interface PhoneBindPresenter {
        void checkPhoneBind(String secret);

        void requestVerifyCode(String phone, String region, String secret);

        void bindPhone(String phone, String requestId, String code, String secret);

        void loadConversionRate();

        void loadBindStatus();
    }
}

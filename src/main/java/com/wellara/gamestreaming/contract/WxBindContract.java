/*
 * Declares the presenter call that binds a WeChat account from its profile fields and a secret,
 * and the view callback that receives the result model and code.
 */
package com.wellara.gamestreaming.contract;

import com.wellara.gamestreaming.base.BaseView;
import com.wellara.gamestreaming.entity.conversion.ConversionBindResultModel;

/**
 * Binding the WeChat account that receives withdrawals.
 */
public interface WxBindContract {

    interface WxBindView extends BaseView {
        void onBindResult(ConversionBindResultModel model, int code);
    }

    interface WxBindPresenter {
        void bindWxAccount(String unionid, String nickname, String headimgurl, String secret);
    }
}

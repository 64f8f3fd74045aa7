/*
 * Sends one bind request built from the caller's WeChat profile values and secret, then passes the
 * result and code to onBindResult. No state is kept, so each call sends a new request.
 */
package com.wellara.gamestreaming.presenter.conversion;

import com.wellara.gamestreaming.contract.WxBindContract;
import com.wellara.gamestreaming.entity.conversion.ConversionBindResultModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.conversion.request.ReqConversionBindWechatParam;

/**
 * Binds the WeChat account that withdrawals are paid to (CONVERSION_BIND).
 */
public class CashBindWXAccountPresenter implements WxBindContract.WxBindPresenter {
    private final WxBindContract.WxBindView view;

    public CashBindWXAccountPresenter(WxBindContract.WxBindView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void bindWxAccount(String unionid, String nickname, String headimgurl, String secret) {
        ReqConversionBindWechatParam param = new ReqConversionBindWechatParam();
        param.unionid = unionid;
        // The nickname goes into the name field and headimgurl into the image field; unionid and
        // secret are sent as given.
        param.name = nickname;
        param.image = headimgurl;
        param.secret = secret;
        ConversionRequests.send(param, ConversionBindResultModel.class, new ResultCallback<ConversionBindResultModel>() {
            @Override
            public void onResult(ConversionBindResultModel result, int code) {
                // On failure the result may be a model holding only the error, or null, with the
                // error type as code.
                view.onBindResult(result, code);
            }
        });
    }
}

/*
 * Sends a fresh, fieldless ReqAlipayLoginInfoParam for the CERTIF_GET_SIGNATURE tag through
 * SecureRequest, with a GenericResponser given AlipayInfoModel.class to match the returned
 * Observable.
 */
package com.wellara.gamestreaming.model.alipay.info;

import com.wellara.gamestreaming.entity.alipay.AlipayInfoModel;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.model.alipay.request.ReqAlipayLoginInfoParam;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

import rx.Observable;

/**
 * <p>
 * 支付宝信息获取请求
 */
public class AlipayInfoRequest {
    /**
     * This method is package-private and is called from AlipayInfoApi with a null callback; the
     * callback and the byte argument go to SecureRequest unchanged.
     */
    static Observable<GenericResponser<AlipayInfoModel>> requestAlipayInfo(HttpCallback<GenericResponser<AlipayInfoModel>>
                                                                            callback) {
        return SecureRequest.request(new ReqAlipayLoginInfoParam(),
                new GenericResponser<AlipayInfoModel>(AlipayInfoModel.class), callback, (byte) 0);
    }
}

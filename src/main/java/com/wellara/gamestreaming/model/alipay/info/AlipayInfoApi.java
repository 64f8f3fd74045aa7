/*
 * A lazily created singleton whose getAlipayInfo delegates to AlipayInfoRequest with no callback
 * and returns its Observable.
 */
package com.wellara.gamestreaming.model.alipay.info;

import com.wellara.gamestreaming.entity.alipay.AlipayInfoModel;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

import rx.Observable;

/**
 * <p>
 * 支付宝信息接口
 */
public class AlipayInfoApi {
    private static volatile AlipayInfoApi instance;

    /**
     * Double-checked locking over the volatile field yields a single instance, even when threads
     * race on first use.
     */
    public static AlipayInfoApi getInstance() {
        if (instance == null) {
            synchronized (AlipayInfoApi.class) {
                if (instance == null) {
                    instance = new AlipayInfoApi();
                }
            }
        }

        return instance;
    }

    public Observable<GenericResponser<AlipayInfoModel>> getAlipayInfo() {
        return AlipayInfoRequest.requestAlipayInfo(null);
    }
}

/*
 * Fetches the Alipay signing info through AlipayInfoApi, moves delivery onto the Android main
 * thread, and passes the data and the raw response code to a ResultCallback.
 */
package com.wellara.gamestreaming.model.alipay;

import com.wellara.gamestreaming.entity.alipay.AlipayInfoModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.alipay.info.AlipayInfoApi;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

/**
 * <p>
 * 支付宝信息加载器，获取创建订单的信息
 */
public class AlipayInfoLoader {
    public static final String TAG = "a";

    public void loadAlipayInfo(final ResultCallback<AlipayInfoModel> callback) {
        // Because of observeOn, callback.onResult runs on the main thread rather than on the
        // thread that produced the response.
        AlipayInfoApi.getInstance().getAlipayInfo()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<GenericResponser<AlipayInfoModel>>() {
                    @Override
                    public void call(GenericResponser<AlipayInfoModel> response) {
                        // Delivery is skipped when either the callback or the response is null;
                        // the code is passed unmapped, unlike in DeviceDefectLoader.
                        if (callback != null && response != null) {
                            callback.onResult(response.getData(), response.getCode());
                        }
                    }
                });
    }
}

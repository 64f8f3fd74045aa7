/*
 * Implements DeviceDefectCallback by subscribing to DeviceDefectApi's Observable on the Android
 * main thread. Usable results are forwarded to the caller's ResultCallback, with the response code
 * first translated by ResultCodeMapper.
 */
package com.wellara.gamestreaming.model.device;

import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.ResultCodeMapper;
import com.wellara.gamestreaming.model.device.defect.DeviceDefectApi;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

import rx.Subscriber;

/**
 * <p>
 * 获取手机缺陷数据的加载器
 */
public class DeviceDefectLoader implements DeviceDefectCallback {

    @Override
    public void loadDeviceDefects(final ResultCallback<DeviceDefectModel> callback) {
        DeviceDefectApi.getInstance().getDeviceDefects()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((GenericResponser<DeviceDefectModel>) response);
                    }

                    public void handleResult(GenericResponser<DeviceDefectModel> response) {
                        // Delivery requires a non-null, valid response with non-null data; any
                        // other response is dropped without notice.
                        if (response != null && response.isValid() && response.getData() != null) {
                            callback.onResult(response.getData(), ResultCodeMapper.mapResultCode(response.getCode()));
                        }
                    }
                });
    }
}

/*
 * A lazily created singleton whose getDeviceDefects builds the request through DeviceDefectRequest
 * and returns its Observable. The HttpCallback it attaches only writes debug log lines on success
 * or failure. Results reach DeviceDefectLoader through the Observable, not through this callback.
 */
package com.wellara.gamestreaming.model.device.defect;

import com.wellara.gamestreaming.model.device.DeviceDefectModel;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;

import rx.Observable;

/**
 * <p>
 * 设备信息接口
 */
public class DeviceDefectApi {
    /**
     * Volatile, so threads that skip the lock see a fully built instance.
     */
    private static volatile DeviceDefectApi instance;
    private static final String TAG = "a";

    public static DeviceDefectApi getInstance() {
        if (instance == null) {
            synchronized (DeviceDefectApi.class) {
                if (instance == null) {
                    instance = new DeviceDefectApi();
                }
            }
        }

        return instance;
    }

    public Observable<GenericResponser<DeviceDefectModel>> getDeviceDefects() {
        // A new logging callback is created on every call, and its error branch logs only errMsg,
        // not errCode.
        return DeviceDefectRequest.requestDeviceDefects(new HttpCallback<GenericResponser<DeviceDefectModel>>() {
            @Override
            public void onSuccess(GenericResponser<DeviceDefectModel> response) {
                GameLogger.debug(TAG, "request device device_defects success");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                GameLogger.debug(TAG, "request device device_defects fail: " + errMsg);
            }
        });
    }
}

/*
 * Sends an empty ReqDeviceDefectParam for GAME_DEVICE_DEFECT through SecureRequest with a
 * GenericResponser given DeviceDefectModel.class, and returns the Observable.
 */
package com.wellara.gamestreaming.model.device.defect;

import com.wellara.gamestreaming.model.device.DeviceDefectModel;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.model.device.request.ReqDeviceDefectParam;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;

import rx.Observable;

/**
 * <p>
 * 设备缺陷请求
 */
public class DeviceDefectRequest {
    /**
     * Unlike the other request helpers, this method is public; it passes the supplied callback and
     * a zero byte straight to SecureRequest.
     */
    public static Observable<GenericResponser<DeviceDefectModel>> requestDeviceDefects(HttpCallback<GenericResponser<DeviceDefectModel>> callback) {
        return SecureRequest.request(new ReqDeviceDefectParam(),
                new GenericResponser<DeviceDefectModel>(DeviceDefectModel.class), callback, (byte) 0);
    }
}

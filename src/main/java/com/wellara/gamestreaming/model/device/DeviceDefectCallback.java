/*
 * Contract for loading device defect data asynchronously, with the outcome handed to a
 * ResultCallback.
 */
package com.wellara.gamestreaming.model.device;

import com.wellara.gamestreaming.model.ResultCallback;

/**
 * <p>
 * 设备缺陷数据的加载接口
 */

public interface DeviceDefectCallback {

    public void loadDeviceDefects(ResultCallback<DeviceDefectModel> callback);

}

/*
 * Response model for the device defect request, made up of a list of defect identifiers and three
 * string constants that name defect kinds.
 */
package com.wellara.gamestreaming.model.device;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;

/**
 * <p>
 * 设备缺陷标识
 */

public class DeviceDefectModel extends BaseModel {

    /**
     * 相机
     */
    public final static String DEFECT_CAMERA = "camera";
    /**
     * 悬浮窗
     */
    public final static String DEFECT_FLOATW = "floatw";
    /**
     * 基本性能
     */
    public final static String DEFECT_PERFOR = "perfor";

    public ArrayList<String> device_defects;

}

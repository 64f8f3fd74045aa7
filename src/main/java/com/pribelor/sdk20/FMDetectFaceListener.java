/*
 * Callback that turns one frame's bytes into per-face landmark lists.
 */
package com.pribelor.sdk20;

import java.util.List;

public interface FMDetectFaceListener{
    /**
     * @param data
     * 人脸检测
     */
     List<LanmarkList> detectFace(byte[] data);
}

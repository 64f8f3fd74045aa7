package com.quavatro.meelivevideo;

/**
 * What the device adaptation config allows the camera's SenseTime path to do.
 */
public interface IAdaptHelper {
    boolean isSupportSTBeauty();

    boolean isSupportVideoFilter();
}

/*
 * Stand-in for the SenseTime SDK's human action detector (a licensed native engine, not rebuilt).
 * It cannot load a model, so createInstance fails and nothing is detected.
 */
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;

public class STMobileHumanActionNative {
    public static final int ST_E_FAIL = -1;

    public int createInstance(String modelPath, int config) {
        return ST_E_FAIL;
    }

    public void setParam(int type, float value) {
    }

    public STHumanAction humanActionDetect(byte[] image, int format, long detectConfig, int orientation, int width, int height) {
        return null;
    }

    public void destroyInstance() {
    }
}

/*
 * Stand-in for the SenseTime SDK's beautify engine (a licensed native engine, not rebuilt):
 * createInstance fails, so SenseTimeImpl never marks beautify ready.
 */
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;

public class STBeautifyNative {
    public int createInstance() {
        return STMobileHumanActionNative.ST_E_FAIL;
    }

    public void setParam(int type, float value) {
    }

    public int processTexture(int textureIn, int width, int height, int rotate, STHumanAction in, int textureOut, STHumanAction out) {
        return STMobileHumanActionNative.ST_E_FAIL;
    }

    public void destroyBeautify() {
    }
}

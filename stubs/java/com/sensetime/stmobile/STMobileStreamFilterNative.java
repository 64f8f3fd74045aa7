/*
 * Stand-in for the SenseTime SDK's colour filter (a licensed native engine, not rebuilt):
 * createInstance fails, so SenseTimeImpl never marks the filter ready.
 */
package com.sensetime.stmobile;

public class STMobileStreamFilterNative {
    public int createInstance() {
        return STMobileHumanActionNative.ST_E_FAIL;
    }

    public void setStyle(String style) {
    }

    public void setParam(int type, float value) {
    }

    public int processTexture(int textureIn, int width, int height, int textureOut) {
        return STMobileHumanActionNative.ST_E_FAIL;
    }

    public void destroyInstance() {
    }
}

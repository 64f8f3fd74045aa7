/*
 * Stand-in for the Zego SDK's live room (a native engine, not rebuilt): it keeps the preview mirror
 * setting; with no capture, the capture sound level is 0.
 */
package com.zego.zegoliveroom;

public class ZegoLiveRoom {
    private boolean mPreviewMirror = true;

    public boolean enablePreviewMirror(boolean enable) {
        mPreviewMirror = enable;
        return true;
    }

    public float getCaptureSoundLevel() {
        return 0f;
    }
}

/*
 * Stand-in for the media engine's native face detector and CPU beauty filter (a licensed native
 * engine with its model, not rebuilt). It keeps its settings; it finds no faces and leaves frames
 * as they are.
 */
package com.quavatro.meelivevideo;

import android.content.Context;

import java.util.ArrayList;

public class BeautyFaceDetect {
    private boolean mDetect;
    private boolean mBeauty;

    public void initBeautyFaceDetect(String modelPath, Context context) {
    }

    public void enableDetectFace(boolean enable, boolean needDetect) {
        mDetect = enable && needDetect;
    }

    public void enableBeautyFace(boolean enable) {
        mBeauty = enable;
    }

    public void setBeautySoftAndBright(int soft, int bright) {
    }

    public void setPreviewParams(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int format, int facing) {
    }

    /** the faces found in the frame: none here */
    public ArrayList<FaceDetectResult> beautyFaceDetectProcess(byte[] frame) {
        return null;
    }

    public void yuvRevertProcess(byte[] frame) {
    }

    public void unInitBeautyFaceDetect() {
    }

    public void release() {
    }
}

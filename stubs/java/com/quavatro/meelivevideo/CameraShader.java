/*
 * Stand-in for the camera's GL shader that draws the processed camera texture onto the preview or
 * encoder surface (a renderer on the device's GPU, not rebuilt). It keeps the sizes and flags the
 * camera sets; drawing does nothing and saving leaves the buffer as it is.
 */
package com.quavatro.meelivevideo;

import java.nio.ByteBuffer;

public class CameraShader {
    public int encodeWidth;
    public int encodeHeight;
    public int renderWidth;
    public int renderHeight;
    public int fboTex = -1;
    public boolean isBackCamera;
    public boolean isFrontMirror;
    public boolean isLoaded;
    public boolean isPreview640;
    public boolean isRenderForSt;

    public CameraShader(boolean forEncode) {
    }

    public void load() {
        isLoaded = true;
    }

    public void createSaveRenderTex(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
        fboTex = 1;
    }

    public void updateTextureCoord() {
    }

    public void render(int texture, float ratio) {
    }

    public void renderForSave(int texture, int width, int height, ByteBuffer out) {
    }

    public void release() {
        isLoaded = false;
        fboTex = -1;
    }
}

/*
 * Stand-in for the camera's GL stage that turns a camera frame into the texture SenseTime
 * processes and draws the result (a renderer on the device's GPU, not rebuilt). It keeps the frame
 * setup; every texture passes through as it is.
 */
package sensetime;

import java.nio.ByteBuffer;

public class ShaderMagic implements FrameSource {
    private boolean mNotNV21;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mOrientation;

    public void setup(boolean notNV21, int previewWidth, int previewHeight, int screenWidth, int screenHeight) {
        mNotNV21 = notNV21;
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
    }

    public void setOrientation(int orientation, boolean mirror) {
        mOrientation = orientation;
    }

    public void drawFrame(int texture, int width, int height, boolean clear) {
    }

    public int processStTexture(int texture, boolean flip) {
        return texture;
    }

    public int processTexture(int texture, boolean flip) {
        return texture;
    }

    @Override
    public int renderTexture(int texture) {
        return texture;
    }

    @Override
    public <T> int renderBuffer(boolean notNV21, ByteBuffer data, T extra) {
        return -1;
    }
}

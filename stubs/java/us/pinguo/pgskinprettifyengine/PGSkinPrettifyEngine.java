/*
 * Stand-in for the PinGuo skin engine (obfuscated names as the build uses them; a licensed native
 * engine, not rebuilt). It keeps its settings and the last input frame; running it hands the frame
 * back unchanged as its output buffer, and it has no output texture (-1).
 */
package us.pinguo.pgskinprettifyengine;

import android.content.Context;

import java.nio.ByteBuffer;

public class PGSkinPrettifyEngine {
    public enum PG_SoftenAlgorithm {
        PG_SoftenAlgorithmDenoise,
        PG_SoftenAlgorithmContrast
    }

    public enum PG_Orientation {
        PG_OrientationRightRotate180,
        PG_OrientationFlippedMirrored
    }

    public enum PG_PixelFormat {
        PG_Pixel_I420,
        PG_Pixel_NV21
    }

    private int mWidth;
    private int mHeight;
    private byte[] mFrame;
    private ByteBuffer mOutput;

    /** init with the licence key */
    public boolean a(Context context, String key, boolean useBackground) {
        return false;
    }

    /** output size */
    public void a(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** destroy */
    public void a() {
        mFrame = null;
        mOutput = null;
    }

    public void a(PG_SoftenAlgorithm algorithm) {
    }

    /** input orientation */
    public void a(PG_Orientation orientation) {
    }

    /** output orientation */
    public void b(PG_Orientation orientation) {
    }

    public void a(PG_PixelFormat format) {
    }

    /** skin soften strength */
    public void a(int strength) {
    }

    /** pink, white, red */
    public void a(float pink, float white, float red) {
    }

    /** colour filter */
    public void a(String filterName) {
    }

    /** colour filter strength */
    public void b(int value) {
    }

    /** NV21 input */
    public void a(byte[] data, int width, int height) {
        mFrame = data;
    }

    /** I420 input */
    public void b(byte[] data, int width, int height) {
        mFrame = data;
    }

    /** run */
    public boolean b() {
        mOutput = mFrame == null ? null : ByteBuffer.wrap(mFrame);
        return mOutput != null;
    }

    /** output buffer (API 23 and up) */
    public ByteBuffer c() {
        return mOutput;
    }

    /** output buffer */
    public ByteBuffer d() {
        return mOutput;
    }

    /** output texture */
    public int e() {
        return -1;
    }
}

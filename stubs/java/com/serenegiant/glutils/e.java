/*
 * Stand-in for serenegiant libcommon's GLDrawer2D (e in the obfuscated build), with the build's
 * extra watermark and framebuffer draws. GL drawing is the device's GPU, not rebuilt: it hands out
 * texture names and keeps the framebuffer size; nothing is drawn.
 */
package com.serenegiant.glutils;

public class e {
    private static int sNextTex = 1;

    private final boolean mIsOES;
    private int mFboTex = -1;
    private int mFboWidth;
    private int mFboHeight;

    public e(float[] vertices, float[] texcoord, boolean isOES) {
        mIsOES = isOES;
    }

    static synchronized int newTexture() {
        return sNextTex++;
    }

    /** initTex */
    public int b() {
        return newTexture();
    }

    /** release */
    public void a() {
        mFboTex = -1;
    }

    /** draw the texture, with the watermark texture when wmTex is not -1 */
    public void a(int tex, int wmTex, float[] mvpMatrix, float[] texMatrix, float[] wmMatrix, int offset) {
    }

    /** prepares a framebuffer of the given size */
    public void a(int width, int height) {
        mFboWidth = width;
        mFboHeight = height;
        mFboTex = newTexture();
    }

    /** draws tex into the framebuffer and returns its texture */
    public int a(int tex, float[] texMatrix, int offset, int width, int height, int flags) {
        if (mFboTex < 0 || mFboWidth != width || mFboHeight != height) {
            a(width, height);
        }
        return mFboTex;
    }
}

/*
 * Stand-in for serenegiant libcommon's SurfaceHolder wrapper around a Surface (b.d in the
 * obfuscated build), handed to an EGL manager to make a window surface.
 */
package com.serenegiant.glutils.b;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class d implements SurfaceHolder {
    private final Surface mSurface;

    public d(Surface surface) {
        mSurface = surface;
    }

    @Override
    public Surface getSurface() {
        return mSurface;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Canvas lockCanvas() {
        return null;
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return null;
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect();
    }
}

/*
 * Holds a native EGL context handle in address, where 0 means none. createEGLContext makes it only
 * once, and makeCurrent and swrapBuffer act only while it exists. release frees it and resets
 * address to 0, so a later createEGLContext builds a new one.
 */
package com.pribelor.sdk20;

import android.view.Surface;

public class FmSharedEGLContext {
    private long address = 0;

    static {
        LoadNative.loadNative();
    }

    public  void createEGLContext(int width, int height, Surface surface) {
        if(address == 0) {
            address = nativeCreateShareEGLContext(width,height,surface);
        }
    }
    public native long nativeCreateShareEGLContext(int width, int height, Surface surface);

    public void release() {
        if(address != 0) {
            nativeRelease(address);
            address = 0;
        }
    }
    public native void nativeRelease(long address);

    public void makeCurrent() {
        if(address != 0) {
            nativeMakeCurrent(address);
        }
    }
    public native void nativeMakeCurrent(long address);

    public void swrapBuffer() {
        if(address != 0) {
            nativeWrapBuffer(address);
        }
    }
    public native void nativeWrapBuffer(long address);
}

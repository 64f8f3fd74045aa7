/*
 * Sets up EGL entirely in the constructor, getting and initialising the default display and then
 * making a context, GLES 3 first when asked and GLES 2 otherwise. The chosen display, config and
 * context are then lent to EglWindowSurface through the package-private surface methods, which use
 * them to create, bind, swap and destroy window surfaces. release() unbinds and tears everything
 * down, and it must run on the thread that made the context current.
 */
package com.wellara.gamestreaming.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * Owns an EGL display, config and context for one render thread. Flag 1 asks for a config that a
 * video encoder can record from; flag 2 tries GLES 3 before falling back to GLES 2.
 */
public class GlContextHolder {
    public static final int FLAG_RECORDABLE = 1;
    public static final int FLAG_TRY_GLES3 = 2;

    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    EGLContext context = EGL14.EGL_NO_CONTEXT;
    EGLConfig config;
    /**
     * Holds -1 until a context exists; the constructor either sets it to 3 or 2 or throws.
     */
    private int glVersion = -1;

    public GlContextHolder(EGLContext sharedContext, int flags) {
        if (sharedContext == null) {
            // A null share context becomes EGL_NO_CONTEXT, so the new context shares nothing.
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // The major version is written to index 0 and the minor to index 1 of the same array.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            // Setting display to null lets release() skip the EGL calls for a display that never
            // initialised.
            display = null;
            throw new RuntimeException("unable to initialize EGL14");
        }
        if ((flags & FLAG_TRY_GLES3) != 0) {
            EGLConfig c = chooseConfig(flags, 3);
            if (c != null) {
                EGLContext ctx = EGL14.eglCreateContext(display, c, sharedContext,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);
                // If GLES 3 context creation reports an error, context stays EGL_NO_CONTEXT and
                // the GLES 2 block below runs as a fallback.
                if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                    config = c;
                    context = ctx;
                    glVersion = 3;
                }
            }
        }
        // This is reached when GLES 3 was not requested, no GLES 3 config matched, or the GLES 3
        // context failed.
        if (context == EGL14.EGL_NO_CONTEXT) {
            EGLConfig c = chooseConfig(flags, 2);
            if (c == null) {
                throw new RuntimeException("unable to find a suitable EGLConfig");
            }
            context = EGL14.eglCreateContext(display, c, sharedContext,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            config = c;
            glVersion = 2;
        }
    }

    private EGLConfig chooseConfig(int flags, int version) {
        int renderableType = version >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT;
        // The list has 13 entries, and the EGL_NONE, 0 pair at indices 10 and 11 is a free slot
        // that the recordable flag may fill.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        if ((flags & FLAG_RECORDABLE) != 0) {
            // With length 13 the writes go to indices 10 and 11, which turns the free slot into
            // EGL_RECORDABLE_ANDROID, 1 while index 12 still ends the list.
            attribs[attribs.length - 3] = EGL_RECORDABLE_ANDROID;
            attribs[attribs.length - 2] = 1;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        // Only one config is asked for, and when none match configs[0] stays null, which the
        // callers treat as no suitable config.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, configs.length, num, 0)) {
            return null;
        }
        return configs[0];
    }

    public int getGlVersion() {
        return glVersion;
    }

    /**
     * The surface argument is passed straight to EGL as the native window, here a SurfaceTexture.
     */
    EGLSurface createWindowSurface(Object surface) {
        return EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
    }

    void makeCurrent(EGLSurface surface) {
        // The same surface serves for both drawing and reading.
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    boolean swapBuffers(EGLSurface surface) {
        return EGL14.eglSwapBuffers(display, surface);
    }

    void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
    }

    public void release() {
        if (display != null && display != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound from this thread before it is destroyed, and the thread's EGL
            // state is released before the display is terminated.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        // The fields are reset even when there was no display, so a second release does nothing.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }
}

/*
 * Wraps one EGL window surface made on a SurfaceTexture and sends make-current, buffer swaps and
 * destruction through the holder's display and context.
 */
package com.wellara.gamestreaming.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL window surface on a SurfaceTexture, drawn with a GlContextHolder's context.
 */
public class EglWindowSurface {
    private final GlContextHolder holder;
    private EGLSurface surface;

    public EglWindowSurface(GlContextHolder holder, SurfaceTexture texture) {
        this.holder = holder;
        // The surface is created with the holder's config, so the holder must have finished its
        // constructor and not yet been released.
        this.surface = holder.createWindowSurface(texture);
    }

    public void makeCurrent() {
        holder.makeCurrent(surface);
    }

    public boolean swapBuffers() {
        return holder.swapBuffers(surface);
    }

    public void release() {
        if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
            holder.releaseSurface(surface);
        }
        // Resetting to EGL_NO_SURFACE makes a second release do nothing.
        surface = EGL14.EGL_NO_SURFACE;
    }
}

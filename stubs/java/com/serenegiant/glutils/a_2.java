/*
 * Stand-in for serenegiant libcommon's EGLBase (a_2 in the obfuscated build): an EGL display,
 * context and surfaces are a device's GPU, which is not rebuilt. It keeps the sizes and surfaces
 * it is given and lets the calling code run; nothing is drawn.
 */
package com.serenegiant.glutils;

public class a_2 {
    /** EGLBase.IContext: the shared context handed to another EGLBase. */
    public static class b {
        final a_2 owner;

        b(a_2 owner) {
            this.owner = owner;
        }
    }

    /** EGLBase.IEglSurface: a()=makeCurrent, b()=swap, c()=release. */
    public static class c {
        private final Object surface;
        private final int width;
        private final int height;

        c(Object surface, int width, int height) {
            this.surface = surface;
            this.width = width;
            this.height = height;
        }

        public void a() {
        }

        public void b() {
        }

        public void c() {
        }

        @Override
        public String toString() {
            return "EglSurface[" + (surface != null ? surface : width + "x" + height) + "]";
        }
    }

    private final b context;

    private a_2(int maxClientVersion) {
        context = new b(this);
    }

    /** createFrom(maxClientVersion, sharedContext, withDepthBuffer, stencilBits, isRecordable) */
    public static a_2 a(int maxClientVersion, b sharedContext, boolean withDepthBuffer, int stencilBits, boolean isRecordable) {
        return new a_2(maxClientVersion);
    }

    /** createFromSurface */
    public c a(Object surface) {
        return new c(surface, 0, 0);
    }

    /** createOffscreen */
    public c a(int width, int height) {
        return new c(null, width, height);
    }

    public b getContext() {
        return context;
    }

    /** release */
    public void b() {
    }
}

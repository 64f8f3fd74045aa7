/*
 * Stand-in for the PinGuo skin engine's EGL context manager (obfuscated names; the device's EGL,
 * not rebuilt). It hands out surfaces and texture names and keeps nothing else.
 */
package us.pinguo.pgskinprettifyengine;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;

public class b {
    private static int sNextTex = 1;

    /** create the context with the given flags */
    public void a(int flags) {
    }

    /** create the context's own surface (a pbuffer for null) */
    public void a(SurfaceHolder holder) {
    }

    /** make the own surface current */
    public void c() {
    }

    /** the EGL context, none here */
    public EGLContext e() {
        return javax.microedition.khronos.egl.EGL10.EGL_NO_CONTEXT;
    }

    /** create an OES texture */
    public int d() {
        synchronized (b.class) {
            return sNextTex++;
        }
    }

    /** delete a texture */
    public void b(int texture) {
    }

    /** window surface on the holder's surface */
    public EGLSurface b(SurfaceHolder holder) {
        return new EGLSurface() {
        };
    }

    /** make a surface current */
    public void a(EGLSurface surface) {
    }

    /** swap a surface */
    public void b(EGLSurface surface) {
    }

    /** destroy a surface */
    public void c(EGLSurface surface) {
    }

    /** release the own surface */
    public void b() {
    }

    /** release the context */
    public void a() {
    }
}

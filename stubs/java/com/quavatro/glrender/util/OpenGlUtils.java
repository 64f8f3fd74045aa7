/*
 * Stand-in for the preview renderer's GL texture helpers (GPU work, not rebuilt): each call gives
 * back the texture it was handed, or a new texture name.
 */
package com.quavatro.glrender.util;

import java.nio.Buffer;

public class OpenGlUtils {
    public static final int NO_TEXTURE = -1;
    private static int sNext = 1000;

    private static synchronized int next() {
        return sNext++;
    }

    public static int loadYUVTexture(Buffer data, int width, int height, int usedTexId) {
        return usedTexId == NO_TEXTURE ? next() : usedTexId;
    }

    public static int loadUVTexture(Buffer data, int width, int height, int usedTexId) {
        return usedTexId == NO_TEXTURE ? next() : usedTexId;
    }

    public static int loadTexture(Buffer data, int width, int height, int usedTexId) {
        return usedTexId == NO_TEXTURE ? next() : usedTexId;
    }

    public static int genTexture() {
        return next();
    }
}

/*
 * Stand-in for the preview renderer's shader compiler (GPU work, not rebuilt): it hands out a
 * program name for a vertex and fragment shader pair.
 */
package com.quavatro.glrender.util;

public class ShaderUtil {
    private static int sNext = 1;

    public static synchronized int createProgram(String vertexSource, String fragmentSource) {
        if (vertexSource == null || fragmentSource == null) {
            return 0;
        }
        return sNext++;
    }
}

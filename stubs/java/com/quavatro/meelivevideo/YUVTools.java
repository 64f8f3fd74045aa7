/*
 * Stand-in for the media engine's native CPU beauty filter on YUV frames (not rebuilt): the frame
 * passes through unchanged.
 */
package com.quavatro.meelivevideo;

public class YUVTools {
    public static void BeautyProcessInit(int width, int height) {
    }

    public static void BeautyProcess(byte[] data, int width, int height) {
    }
}

/*
 * Stand-in for the media engine's offline video tools and GL helpers (FFmpeg-based natives, not
 * rebuilt). Every file tool answers -1 (failed), since nothing can transcode here; the GLES 3
 * loader answers 0, so the capture reads pixels with plain GLES calls; NV21_ARGB converts for real.
 */
package com.quavatro.meelivevideo;

public class VideoEffect {
    private static final int FAILED = -1;

    public static int createGifWithVideoFile(String src, String gif) { return FAILED; }
    public static int createVideoWithMaskImage(String src, String out, String mask) { return FAILED; }
    public static int dropMP4FileAudioTrack(String src, String out) { return FAILED; }
    public static int mixBackgroundMusic(String audio, String music, String out) { return FAILED; }
    public static int mixBackgroundMusicWithVolume(String audio, int audioVolume, String music, int musicVolume, int loopTimes, String out) { return FAILED; }
    public static int mixBackgroundMusicWithVolume3(String audio, int audioVolume, String music, int musicVolume, int loopTimes, String out) { return FAILED; }
    public static int synthetizeAudioVideoFile(String video, String audio, String out) { return FAILED; }
    public static int cropVideoTopAndBottom(String src, String out, String audio, int videoVolume, int musicVolume, int cutTop, int cutBottom, int bottomMargin, int coverType, int scaleWidth) { return FAILED; }
    public static int optimizeMP4File(String src, String out) { return FAILED; }
    public static int createVideoThumbs(String src, String folder, long begin, long end, double duration) { return FAILED; }
    public static int obtainVideoFirstFrame(String src, String png) { return FAILED; }
    public static int recodingMediaFile(String src, String out, String extras) { return FAILED; }
    public static int fastRecodingMediaFile(String src, long begin, long end, String out) { return FAILED; }
    public static int concatVideoFiles(String[] paths, int cut, String out) { return FAILED; }
    public static int mergeVideoAdjustBitrate(String[] paths, int cut, String out) { return FAILED; }
    public static int transM4a(String aac, String m4a) { return FAILED; }
    public static int obtainVideoAnyFrame(String src, long second, String png) { return FAILED; }
    public static long getVideoDuration(String src) { return FAILED; }
    public static int interceptVod(String src, long start, long end, String out) { return FAILED; }
    public static int videoFilterProcess(String src, String videoFilter, String audioFilter, String out, int priority) { return FAILED; }
    public static int videoInverteProcess(String src, String out, String extras) { return FAILED; }
    public static int filterProcessInterrupt() { return FAILED; }
    public static int transAudio(String aac, String wav) { return FAILED; }

    public static int glLoadGlesV3() { return 0; }
    public static void glBufferDataPBO(int handle, int target, int size, int data, int usage) { }
    public static void glReadPixelsPBO(int handle, int x, int y, int width, int height, int format, int type, int offset) { }

    /** NV21 (width x height) to ARGB_8888 pixels, as little-endian ints (bytes B,G,R,A) */
    public static void NV21_ARGB(byte[] nv21, byte[] argb, int width, int height) {
        int frame = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = (nv21[j * width + i] & 0xff) - 16;
                int uv = frame + (j >> 1) * width + (i & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                if (y < 0) y = 0;
                int r = (1192 * y + 1634 * v) >> 10;
                int g = (1192 * y - 833 * v - 400 * u) >> 10;
                int b = (1192 * y + 2066 * u) >> 10;
                int o = (j * width + i) * 4;
                argb[o] = (byte) Math.max(0, Math.min(255, b));
                argb[o + 1] = (byte) Math.max(0, Math.min(255, g));
                argb[o + 2] = (byte) Math.max(0, Math.min(255, r));
                argb[o + 3] = (byte) 0xff;
            }
        }
    }
}

/*
 * Stand-in for the media engine's MediaCodec H.264 encoder (a device codec, not rebuilt). It has no
 * input surface; the capture code checks for that. Colour formats are the two YUV 4:2:0 layouts
 * every encoder takes.
 */
package com.quavatro.meelivevideo;

import android.media.MediaCodecInfo;
import android.view.Surface;

public class H264Encoder {
    public interface SurfaceChnageListener {
        void onEncodeSurfaceChanged();
    }

    private static int sColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

    public Surface curEncoderSurface;
    private boolean mRecordMP4;
    private SurfaceChnageListener mListener;

    public static boolean supportColorFormat(int format) {
        return format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    }

    public static void setColorFormat(int format) {
        sColorFormat = format;
    }

    public static boolean isSpecialModel() {
        return false;
    }

    public void setRecordMP4(boolean record) {
        mRecordMP4 = record;
    }

    public void setSurfaceChnageListener(SurfaceChnageListener listener) {
        mListener = listener;
    }
}

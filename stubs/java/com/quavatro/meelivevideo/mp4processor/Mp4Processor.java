/*
 * Stand-in for the MP4 decoder that feeds a video into the camera's co-op layout (a device
 * decoder and renderer, not rebuilt). It holds the layout and the video's size.
 */
package com.quavatro.meelivevideo.mp4processor;

import javax.microedition.khronos.egl.EGLContext;

public class Mp4Processor {
    public enum CoorPrevate {
        FirstVertical,
        FirstHorizental,
        TwiceVertical,
        TwiceHorizental
    }

    private CoorPrevate mMode = CoorPrevate.FirstVertical;
    private int mVideoWidth;
    private int mVideoHeight;
    private EGLContext mShareContext;

    public CoorPrevate GetCoorprivateMode() {
        return mMode;
    }

    public int GetVideoWidth() {
        return mVideoWidth;
    }

    public int GetVideoHeight() {
        return mVideoHeight;
    }

    public void SetShareEGLContext(EGLContext context) {
        mShareContext = context;
    }
}

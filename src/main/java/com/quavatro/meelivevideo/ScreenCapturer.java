/*
 * Mirrors the screen from a MediaProjection into a VirtualDisplay whose Surface feeds a
 * SurfaceTexture. Each frame is redrawn through a GL drawer with a scale/translate matrix and an
 * optional watermark, then passed to a VideoSender. initScreenCapturer and the setters come before
 * startCapture, which runs the one DrawTask on a shared pool. onStart sets up GL and the display
 * and queues mDrawTask, which requeues itself while mIsRecording is true. By default frames go to
 * an offscreen surface and are read back as RGBA into gpuData; in hard-surface mode they are drawn
 * onto the encoder's input surface instead. stopCapture ends the loop, and onStop frees
 * everything.
 */
package com.quavatro.meelivevideo;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.serenegiant.glutils.d;
import com.serenegiant.glutils.e;
import com.serenegiant.glutils.f;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(21)
public class ScreenCapturer {
    /**
     * Full-screen quad in clip space, four x,y corners in strip order; both texture-coordinate
     * tables below match these corners, and TEXCOORD_ST is TEXCOORD_HD flipped vertically (v
     * swapped between 0 and 1) for the offscreen path.
     */
    private final static float VERTICES[] = {
            1.0f, 1.0f, -1.0f, 1.0f,
            1.0f,  -1.0f, -1.0f, -1.0f};
    private final static float TEXCOORD_HD[] = {
            1.0f, 1.0f, 0.0f, 1.0f,
            1.0f,  0.0f, 0.0f, 0.0f,
    };
    private final static float TEXCOORD_ST[] = {
            1.0f, 0.0f, 0.0f, 0.0f,
            1.0f,  1.0f, 0.0f, 1.0f,
    };
    /**
     * Shared by every ScreenCapturer; the cached pool starts threads on demand and names them
     * ScreenCapturer0, ScreenCapturer1 and so on from one counter.
     */
    private final static ExecutorService mThreadPool = Executors.newCachedThreadPool(new ThreadFactory() {
        AtomicInteger atomic = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ScreenCapturer" + atomic.getAndIncrement());
        }
    });
    private boolean useHardSurface = false;
    private boolean requestDraw;

    /**
     * Scale and translation for the captured texture's MVP matrix, derived in initScreenCapturer.
     */
    private float mTexWscale;
    private float mTexHscale;
    private float mTexWtrans;
    private float mTexHtrans;

    private MediaProjection mMediaProjection;
    private int mWidth ;
    private int mHeight ;

    /**
     * Watermark source and its position, used only when onStart builds the watermark matrix.
     */
    private String mWMPath;
    private float mWMX;
    private float mWMY;
    private Bitmap mWmBmp;


    /**
     * Built once per capturer with no shared context, so every startCapture runs this same task
     * object.
     */
    private final DrawTask mScreenCaptureTask = new DrawTask(null, 0);

    public void setFreezeTimeout(long timeout) {
        mSCFreezeTimeout = timeout;
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        mEventListener = listener;
    }

    public void setUseHardSurface(boolean flag) {
        this.useHardSurface = flag;
    }

    public void initScreenCapturer(MediaProjection mediaProjection, int width, int height, String wmPath, Bitmap wmBmp, float wmX, float wmY, float wOffset1, float hOffset1, float wScale, float hScale) {
        mMediaProjection = mediaProjection;
        mWidth = width;
        mHeight = height;
        mWMPath = wmPath;
        mWMX = wmX;
        mWMY = wmY;
        // wScale and hScale are inverted for the matrix and the offsets folded into a translation;
        // for example wScale 0.5 and wOffset1 0.1 give mTexWscale 2 and mTexWtrans 1 - 0.5 - 0.1 =
        // 0.4, while hScale 0.5 and hOffset1 0 give mTexHscale 2 and mTexHtrans -(1 - 0.5) = -0.5.
        mTexWscale = 1 / wScale;
        mTexHscale = 1 / hScale;

        mTexWtrans = 1 - 1 / mTexWscale - wOffset1;
        mTexHtrans =  -(1 - 1 / mTexHscale) + hOffset1;

        mWmBmp = wmBmp;
    }

    public void setVideoSender(VideoSender vsender) {
        mVideoSender = vsender;
    }

    /**
     * Frame rate of the draw loop; onStart turns it into a wait of (long)(1000/15) = 66 ms between
     * frames.
     */
    int fps = 15;
    /**
     * Milliseconds without a new display frame before MP_STOPED is sent to the VideoSender.
     */
    private long mSCFreezeTimeout = 15000;

    /**
     * Guards mIsRecording and the timed wait in mDrawTask, so stopCapture's notifyAll wakes the
     * loop at once instead of after the full interval.
     */
    private final Object mSync = new Object();

    private boolean mIsRecording = false;

    private boolean showWaterMark = false;

    public void setShowWaterMark(boolean showWM) {
        showWaterMark = showWM;
    }

    /**
     * Only queues the task; GL and display setup happen later in onStart on the pool thread, so
     * initScreenCapturer must already have run.
     */
    public void startCapture() {
        mIsRecording = true;

        android.util.Log.e("ljc", "StartCapture 2");
        mThreadPool.execute(mScreenCaptureTask);
    }

    VideoEvent.EventListener mEventListener;
    private VideoSender mVideoSender = null;
    private H264Encoder mH264Encoder = null;

    /**
     * Volatile because stopCapture polls it from another thread: onStart allocates width*height*4
     * RGBA bytes and onStop sets it back to null, which is what stopCapture waits for.
     */
    private volatile byte[] gpuData = null;

    /**
     * Blocks until onStop has run; if capture never started, gpuData is already null and the wait
     * ends at once.
     */
    public void stopCapture() {
        synchronized (mSync) {
            mIsRecording = false;
            mSync.notifyAll();
        }

        // wait until the capture thread has released its buffers
        while (gpuData != null) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (mHandler != null) {
            mHandler.getLooper().quit();
            mHandler = null;
        }
   }

    private Handler mHandler = null;


    private final class DrawTask extends d {
        private com.serenegiant.glutils.a_2.c captureSurface;
        private e mDrawer;
        private int mTexId;
        private int mbTexId = -1;
        private com.serenegiant.glutils.a_2 eglBase;
        private Surface mSourceSurface;
        private SurfaceTexture mSourceTexture;
        private com.serenegiant.glutils.a_2.c mEncoderSurface = null;
        private VirtualDisplay display;
        private boolean needChangeEncodeSurface = false;
        private final float[] mTexMVPMatrix = new float[16];
        private final float[] mTexMatrix = new float[16];
        private final float[] mbTexMatrix = new float[16];

        public DrawTask(com.serenegiant.glutils.a_2.b sharedContext, int flags) {
            super(sharedContext, flags);
        }


        ByteBuffer gpuDataBuf;

        private int[] pboId = new int[1];
        private int glHandle;
        private int pboSize;

        private boolean LoadGlesV3()
        {
            glHandle = VideoEffect.glLoadGlesV3();
            if(glHandle != 0)
                return true;

            return false;
        }

        /**
         * Allocates one pixel-pack buffer of size bytes for GL_DYNAMIC_READ and unbinds it, so
         * plain glReadPixels calls elsewhere are not redirected into it.
         */
        private void initPbo(int size)
        {
            pboSize = size;
            GLES30.glGenBuffers(1, pboId, 0);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId[0]);
            VideoEffect.glBufferDataPBO(glHandle, GLES30.GL_PIXEL_PACK_BUFFER, pboSize, 0, GLES30.GL_DYNAMIC_READ);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        }

        /**
         * Reads the framebuffer into the bound pixel-pack buffer at offset 0, maps it for reading
         * and copies pboSize bytes into gpuData; it is unmapped and unbound before other GL calls
         * use it.
         */
        private void readPbo()
        {
            // read pbo
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId[0]);

            VideoEffect.glReadPixelsPBO(glHandle, 0, 0,mWidth, mHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 0);

            ByteBuffer pbobuff = (ByteBuffer)GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, pboSize, GLES30.GL_MAP_READ_BIT);
            pbobuff.rewind();
            pbobuff.get(gpuData);
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);

        }


        @Override
        @TargetApi(21)
        protected void onStart() {
            android.util.Log.e("ljc", "screen capture onStart 1");
            // Offscreen mode creates its own EGL context and a width×height offscreen surface and
            // uses the flipped texture coordinates; hard-surface mode draws onto the encoder
            // surface through the task's own context.
            if (!useHardSurface) {
                eglBase = com.serenegiant.glutils.a_2.a(3,
                        getContext(), false, 0,
                        false);
                captureSurface = eglBase.a(mWidth, mHeight);
                mDrawer = new e(VERTICES, TEXCOORD_ST, true);
            }
            else {
                mDrawer = new e(VERTICES, TEXCOORD_HD, true);
            }

            // The pixel-pack buffer is set up only when the GLES 3 loader returns a non-zero
            // handle; its size is 4 bytes per pixel, for example 720×1280 gives 3,686,400.
            if(LoadGlesV3())
                initPbo(mWidth*mHeight*4);

            mTexId = mDrawer.b();

            Matrix.setIdentityM(mTexMVPMatrix, 0);
            Matrix.setIdentityM(mTexMatrix, 0);

            // Both calls post-multiply, so vertices are translated first and then scaled; with the
            // example above x maps to 2*(x + 0.4), moving the left edge -1 to -1.2 and the right
            // edge 1 to 2.8.
            Matrix.scaleM(mTexMVPMatrix, 0, mTexWscale, mTexHscale, 0);
            Matrix.translateM(mTexMVPMatrix, 0, mTexWtrans, mTexHtrans, 0);

            if (mWMPath != null || mWmBmp != null) {
                int trgw, trgh; int[] texInfo = f.a(null, mWMPath, mWmBmp);

                if(texInfo != null)
                {
                    // Index 0 is taken as the watermark texture id and indices 1 and 2 as its
                    // width and height; on a null result mbTexId stays -1.
                    mbTexId = texInfo[0];
                    trgw = texInfo[1]; trgh = texInfo[2];

                    // Watermark size as a fraction of the capture, for example a 200×100 bitmap on
                    // 800×400 gives 0.25 by 0.25; the translation 1 - 1/s + pos/s then becomes 1 -
                    // 4 + 4*mWMX, so mWMX 0.5 yields -1.
                    float mbTexWscale = (float)trgw / mWidth;
                    float mbTexHscale = (float)trgh / mHeight;

                    android.util.Log.e("ljc", "mbTexId:"+mbTexId );

                    float mbTexWtrans = 1 - 1 / mbTexWscale + mWMX / mbTexWscale;
                    float mbTexHtrans = 1 - 1 / mbTexHscale + mWMY / mbTexHscale;
                    Matrix.setIdentityM(mbTexMatrix, 0);
                    // A look-at from eye (0,0,-1) toward the origin with up (0,-1,0), then scaled
                    // and translated like the main matrix.
                    Matrix.setLookAtM(mbTexMatrix, 0, 0, 0, -1, 0f, 0f, 0f, 0f, -1.0f, 0.0f);

                    Matrix.scaleM(mbTexMatrix, 0, mbTexWscale, mbTexHscale, 0);
                    Matrix.translateM(mbTexMatrix, 0, mbTexWtrans, mbTexHtrans, 0);


                }

            }
            // Sized to the capture so the VirtualDisplay renders width×height frames into texture
            // mTexId.
            mSourceTexture = new SurfaceTexture(mTexId);
            mSourceTexture.setDefaultBufferSize(mWidth, mHeight);
            mSourceSurface = new Surface(mSourceTexture);

            // Starting the freeze clock here keeps the wait for the first frame from counting as a
            // freeze.
            lastOKTime = System.currentTimeMillis();
            mSourceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener, null);

            gpuData = new byte[mWidth * mHeight * 4];

            // gpuDataBuf wraps gpuData, so a glReadPixels into the buffer fills the same array
            // sent to previewFrame.
            gpuDataBuf = ByteBuffer.wrap(gpuData);
            intervals = (long)(1000f / fps);

            // Since Android 14 a projection refuses to capture until a callback is registered.
            mMediaProjection.registerCallback(mCallback2, new Handler(Looper.getMainLooper()));
            display = mMediaProjection.createVirtualDisplay(
                    "Capturing Display",
                    mWidth, mHeight, 1,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    mSourceSurface, mCallback, new Handler(Looper.getMainLooper()));

            android.util.Log.e("ljc", "screen capture onStart");

            // Starts the draw loop on this task's event queue.
            queueEvent(mDrawTask);
        }

        @Override
        protected void onStop() {
            android.util.Log.e("ljc", "screen capture onStop 1");

            // The drawer is released while captureSurface still exists; the second drawer check
            // covers hard-surface mode, where no captureSurface was created.
            if (captureSurface != null) {
                captureSurface.a();
                if (mDrawer != null) {
                    mDrawer.a();
                    mDrawer = null;
                }
                captureSurface.c();
                captureSurface = null;
            }

            if (mDrawer != null) {
                mDrawer.a();
                mDrawer = null;
            }

            if(mSourceSurface != null)
            {
                mSourceSurface.release();
                mSourceSurface = null;
            }

            if(mSourceTexture != null) {
                mSourceTexture.release();
                mSourceTexture = null;
            }


            if (eglBase != null) {
                eglBase.b();
                eglBase = null;
            }

            if (mEncoderSurface != null) {
                mEncoderSurface.c();
                mEncoderSurface = null;
            }

            makeCurrent();
            if (display != null) {
                display.release();
            }

            // Only the reference is dropped; the projection itself is not stopped here.
            if (mMediaProjection != null) {
                mMediaProjection = null;
            }

            // Cleared last, which lets stopCapture's polling loop return.
            gpuData = null;
            android.util.Log.e("ljc", "screen capture onStop");
        }

        @Override
        protected boolean onError(Exception e) {
            return false;
        }

        @Override
        protected Object processRequest(int request, int arg1, int arg2, Object obj) {
            // no request
            return null;
        }

        private long intervals;


        /**
         * Time of the latest frame from the SurfaceTexture, written by the frame listener and read
         * by the draw loop.
         */
        long lastOKTime = 0;

        private final SurfaceTexture.OnFrameAvailableListener
                mOnFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture st) {
                lastOKTime = System.currentTimeMillis();
            }
        };



        private final Runnable mDrawTask = new Runnable() {
            @Override
            public void run() {
                // Waits up to intervals ms unless a draw is already requested; an interrupt ends
                // the task without requeuing.
                synchronized (mSync) {
                    boolean b = requestDraw;
                    if (!requestDraw) {
                        try {
                            mSync.wait(intervals);
                            b = requestDraw;
                            requestDraw = false;
                        } catch (final InterruptedException e) {
                            return;
                        }
                    }
                }
                if (mIsRecording) {
                    // Latches the newest display frame into mTexId and fetches its transform
                    // matrix for the draw.
                    mSourceTexture.updateTexImage();
                    mSourceTexture.getTransformMatrix(mTexMatrix);
                    requestDraw = false;

                    long curTime = System.currentTimeMillis();
                    // With the 15000 ms default, a 16 s gap sends MP_STOPED once and resets
                    // lastOKTime, so the event repeats at most once per timeout while frames stay
                    // absent.
                    if (curTime - lastOKTime > mSCFreezeTimeout) {
                        android.util.Log.e("ljc", "sc frame update stoped timeout:" + (curTime - lastOKTime));
                        lastOKTime = curTime;
                        if (mVideoSender != null) {
                            mVideoSender.sendEvent(VideoEvent.MP_STOPED);
                        }
                    }

                    if (useHardSurface) {
                        // The encoder's listener only sets a flag; the swap to the new encoder
                        // surface happens here on the GL thread, releasing the old one first.
                        if (needChangeEncodeSurface) {
                            if (mEncoderSurface != null) {
                                mEncoderSurface.c();
                            }
                            mEncoderSurface = getEgl().a(mH264Encoder.curEncoderSurface);
                            needChangeEncodeSurface = false;
                            android.util.Log.e("ljc", "mEncoderSurface changed");
                            SDKToolkit.sdkLogString(5, "mEncoderSurface change:" + mEncoderSurface);
                        }

                        if (mEncoderSurface != null) {
                            mEncoderSurface.a();
                            if (showWaterMark) {
                                mDrawer.a(mTexId, mbTexId, mTexMVPMatrix, mTexMatrix, mbTexMatrix, 0);
                            } else {
                                mDrawer.a(mTexId, -1, mTexMVPMatrix, mTexMatrix, null, 0);
                            }
                            mEncoderSurface.b();
                        }
                        else if (mH264Encoder != null && mEncoderSurface == null) {
                            // Runs once the encoder is known: a change listener is registered and
                            // the encoder surface wrapped; mH264Encoder is fetched from the
                            // VideoSender below, so this happens one frame after that.
                            android.util.Log.e("ljc", "mEncoderSurface get");
                            SDKToolkit.sdkLogString(5, "sr get mEncoderSurface OK");
                            mH264Encoder.setSurfaceChnageListener(new H264Encoder.SurfaceChnageListener() {
                                @Override
                                public void onEncodeSurfaceChanged() {
                                    needChangeEncodeSurface = true;
                                }
                            });
                            mEncoderSurface = getEgl().a(mH264Encoder.curEncoderSurface);
                        }
                        if(mVideoSender != null) {
                            mVideoSender.previewFrame(gpuData);
                            if (mH264Encoder == null) {
                                mH264Encoder = (H264Encoder)mVideoSender.getHWEncoder();
                            }
                        }
                    } else {

                        captureSurface.a();
                        if (showWaterMark) {
                            mDrawer.a(mTexId, mbTexId, mTexMVPMatrix, mTexMatrix, mbTexMatrix, 0);
                        } else {
                            mDrawer.a(mTexId, -1, mTexMVPMatrix, mTexMatrix, null, 0);
                        }
                        captureSurface.b();

                        if (mVideoSender != null) {
                            // clear resets the buffer position to 0 so the read starts at the
                            // first byte.
                            gpuDataBuf.clear();

                            long t = System.currentTimeMillis();
                            // With a GLES 3 handle the read goes through the pixel-pack buffer,
                            // otherwise straight into gpuDataBuf; both end in gpuData.
                            if(glHandle != 0)
                                readPbo();
                            else
                                GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, gpuDataBuf);

                            android.util.Log.e("ljc", "++++++++read pbo time:" + (System.currentTimeMillis() - t));
                            mVideoSender.previewFrame(gpuData);
                        }
                    }
                    // Returns to the task's own context and clears it before requeuing for the
                    // next frame.
                    makeCurrent();
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    GLES20.glFlush();
                    queueEvent(this);
                }
                else {
                    // Once mIsRecording is false the task is not requeued and releases itself
                    // instead.
                    releaseSelf();
                }

            }
        };
    }


    /**
     * Only onStopped does more than log.
     */
    private final VirtualDisplay.Callback mCallback = new VirtualDisplay.Callback() {
        @Override
        public void onPaused() {
            android.util.Log.e("ljc", "mediaProjection onPaused");
        }

        @Override
        public void onResumed() {
            android.util.Log.e("ljc", "mediaProjection onResumed");
        }

        @Override
        public void onStopped() {
            android.util.Log.e("ljc", "mediaProjection onStopped");
            // Reports the same code 601 as a capture freeze, only while still recording: the
            // display's own release in onStop lands here too.
            boolean recording;
            synchronized (mSync) {
                recording = mIsRecording;
            }
            if (recording && mEventListener != null) {
                mEventListener.onVideoEvent(VideoEvent.MP_STOPED);
            }
        }
    };

    /**
     * Registered in onStart before createVirtualDisplay; its onStop only logs.
     */
    private final MediaProjection.Callback mCallback2 = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            android.util.Log.e("ljc", "mediaProjection onStopped 2");
        }
    };

}

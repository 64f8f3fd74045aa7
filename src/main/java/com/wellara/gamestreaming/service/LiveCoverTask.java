/*
 * Grabs a 720x1280 frame of the mirrored screen 20 seconds after the thread starts and every 30
 * seconds after that. It crops a fixed 186x198 region out of the frame, saves the crop as a PNG,
 * uploads it and reports the uploaded URL as a screenshot of the live session. The constructor
 * creates the virtual display and ImageReader; run() sets up a looper and a CropCoverHandler,
 * which runs each capture on that thread and queues the next. requestShutdown queues MSG_SHUTDOWN,
 * or flags it if the handler does not exist yet, and handling it releases the display and reader
 * and stops the looper.
 */
package com.wellara.gamestreaming.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.common.upload.RecordModel;
import com.wellara.gamestreaming.common.upload.helper.UploadHelper;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.live.LiveApi;
import com.wellara.gamestreaming.model.live.LiveApiImpl;
import com.quavatro.ingkee.common.config.StorageConfig;
import com.quavatro.ingkee.common.http.parser.UploadResponser;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.server.upload.UploadType;
import com.quavatro.ingkee.common.server.upload.listener.UploadListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import rx.Subscriber;

public class LiveCoverTask extends Thread {
    private static final String TAG = "LiveCoverTask";

    /**
     * Used only from the upload callback, to report the uploaded crop's URL against liveModel.
     */
    private LiveApi liveCoverService;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    /**
     * Created in run() on the task thread and null until then; requestShutdown and scheduleCover
     * depend on that timing.
     */
    private CropCoverHandler coverHandler;

    private WindowManager mWindowManager = null;
    private ImageReader mImageReader = null;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private DisplayMetrics mDisplayMetrics = null;
    /**
     * Only the density reaches the virtual display; the capture is always 720x1280, and
     * cropBitmap's fixed region assumes that size.
     */
    private int mScreenDensity = 0;

    private final LiveModel liveModel;

    /**
     * Read and written only under the task's monitor, so a shutdown requested before run() creates
     * the handler is queued once the handler exists.
     */
    private boolean shutdownRequested = false;

    /**
     * Sets up the display on the calling thread, so frames start arriving in the reader before
     * start() is called.
     */
    public LiveCoverTask(MediaProjection mediaProjection, LiveModel live) {
        this.liveCoverService = new LiveApiImpl();
        this.mediaProjection = mediaProjection;
        this.liveModel = live;

        setUpDisplay();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setUpDisplay() {
        mWindowManager = (WindowManager) InkeGameApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        mScreenDensity = mDisplayMetrics.densityDpi;

        // Holds at most two images; RGBA_8888 delivers one plane of 4 bytes per pixel, which is
        // all captureCover reads.
        mImageReader = ImageReader.newInstance(720, 1280, PixelFormat.RGBA_8888, 2);
        // Mirrors the default display's content into the reader's surface at the fixed 720x1280
        // size.
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                720, 1280, mScreenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
    }

    //TODO: 这里连续获取三次图片，是个坏点。
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private synchronized void captureCover() {
        if (mImageReader == null) {
            return;
        }
        Image image = null;
        Bitmap bitmap = null;
        // Tries up to three times with no pause; a null result means no new frame is queued, and
        // if all three are null this capture is skipped.
        for (int i = 0; i < 3; i++) {
            image = mImageReader.acquireLatestImage();
            if (image != null) {
                break;
            }
        }
        if (image == null) {
            return;
        }

        int width = image.getWidth();
        int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Padding bytes at the end of each row. Example: width 720, pixelStride 4, rowStride 2944
        // gives 2944 - 2880 = 64 bytes, that is 16 extra pixels.
        int rowPadding = rowStride - pixelStride * width;


        // 736 pixels wide in that example, so each bitmap row holds exactly rowStride bytes and
        // the buffer copies in row for row.
        bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);

        bitmap.copyPixelsFromBuffer(buffer);


        // Trims the padding columns back off, leaving the real width x height frame.
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        // Closed only after the copy, because the buffer belongs to the image; this frees a reader
        // slot, without which acquireLatestImage fails once both slots are held.
        image.close();

        // Every capture overwrites this one path; the existing file is deleted below first.
        final String fileImage = StorageConfig.techFile;

        // Only this crop is written to the file; the full frame bmp is used just as the crop's
        // source.
        Bitmap cropCoverBitmap = cropBitmap(bmp);

        Log.i(TAG, "image data captured");

        if (bmp != null) {
            FileOutputStream out = null;
            try {
                File file = new File(fileImage);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                Log.i(TAG, "image file created");

                out = new FileOutputStream(file);
                GameLogger.debug(TAG, String.format("cover image path:%s", file));
                if (out != null) {
                    // PNG is lossless, so the quality value of 100 has no effect.
                    cropCoverBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                }

                // The listener below reads this record's uploadAddressModel once the upload
                // finishes.
                final RecordModel record = UploadHelper.createRecord("cover", fileImage);

                UploadHelper.getInstance().upload(null, null, new UploadListener() {

                    @Override
                    public void onFinish(UploadResponser uploadResponser) {
                        GameLogger.debug(TAG, "onFinish()");

                        // The URL is reported only when the record holds a non-empty upload
                        // address.
                        if (record.uploadAddressModel != null && !TextUtils.isEmpty(record.uploadAddressModel.url)) {
                            GameLogger.debug(TAG, "onFinish():" + record.uploadAddressModel.url);

                            // Reported through uploadScreenshot rather than uploadCover; a ret of
                            // 0 is logged as success and other codes are ignored.
                            liveCoverService.uploadScreenshot(liveModel, record.uploadAddressModel.url, new ResultCallback<BaseModel>() {
                                @Override
                                public void onResult(BaseModel model, int ret) {
                                    if (ret == 0) {
                                        Log.i(TAG, "上传成功");
                                    }
                                }
                            });


                        }
                    }

                    @Override
                    public void onFailure(UploadType uploadType, String statusCode, Exception e) {
                        GameLogger.debugThrowable(TAG, statusCode, e);
                    }

                    @Override
                    public void onStart(UploadType type) {

                    }
                }, record).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        GameLogger.debug(TAG, "uploadCDNTask onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        GameLogger.error(TAG, throwable.toString());
                    }

                    @Override
                    public void onNext(Object uploadResponser) {
                    }
                });

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path through the try, freeing all three bitmaps: the full frame,
                // the padded copy and the crop.
                if (bmp != null) {
                    bmp.recycle();
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (cropCoverBitmap != null) {
                    cropCoverBitmap.recycle();
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void run() {

        // Must precede creating CropCoverHandler, which binds to the current thread's looper.
        Looper.prepare();

        GameLogger.debug(TAG, "LiveCoverTask start");

        // Shares the monitor with requestShutdown, so a request made before the handler existed is
        // queued here.
        synchronized (this) {
            coverHandler = new CropCoverHandler(this);
            if (shutdownRequested) {
                coverHandler.sendShutdown();
            }
        }

        // Queued behind any pending shutdown; that shutdown runs first, and quitting the looper
        // discards this delayed message.
        scheduleFirstCover();

        // Returns only after shutdown() quits the looper.
        Looper.loop();

        GameLogger.debug(TAG, "LiveCoverTask end");
    }

    private void scheduleFirstCover() {
        // 20 seconds, in milliseconds.
        scheduleCover(20 * 1000);
    }

    /**
     * If run() has not yet created the handler, the request is logged and remembered, and the
     * shutdown is queued once the handler exists.
     */
    public synchronized void requestShutdown() {
        if (this.coverHandler != null) {
            this.coverHandler.sendShutdown();
        } else {
            shutdownRequested = true;
            GameLogger.error(TAG, "sendShutdownMessage mCoverHandler is null");
        }
    }

    /**
     * Valid only once run() has set coverHandler; before that it throws NullPointerException.
     */
    private void scheduleCover(int time) {
        Message msg = Message.obtain();
        msg.what = CropCoverHandler.MSG_COVER;
        this.coverHandler.sendMessageDelayed(msg, time);
    }

    @Override
    public synchronized void start() {
        GameLogger.debug(TAG, "start");
        super.start();
    }

    /**
     * Runs on the task thread from MSG_SHUTDOWN; with the reader nulled, captureCover returns at
     * once, and quitting the looper lets run() return.
     */
    private void shutdown() {
        GameLogger.debug(TAG, "shutdown");
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        try {
            Looper.myLooper().quit();
        } catch (Exception e) {
            GameLogger.debugThrowable(TAG, e.toString(), e);
        }
    }

    //**********************************//
    //-----------Handler-----------//
    //**********************************//
    private class CropCoverHandler extends Handler {
        private final String tag = CropCoverHandler.class.getSimpleName();

        private WeakReference<LiveCoverTask> owner;

        private static final int MSG_SHUTDOWN = 0;
        private static final int MSG_COVER = 1;

        public CropCoverHandler(LiveCoverTask task) {
            owner = new WeakReference<LiveCoverTask>(task);
        }

        /**
         * Sent immediately, so it is handled ahead of any capture that is not yet due.
         */
        public void sendShutdown() {
            sendMessage(obtainMessage(MSG_SHUTDOWN));
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHUTDOWN:
                    GameLogger.debug(tag, "handleMessage MSG_SHUTDOWN");
                    owner.get().shutdown();
                    break;
                case MSG_COVER:
                    GameLogger.debug(tag, "handleMessage MSG_COVER");
                    captureCover();

                    // Timed from the end of this capture, so captures are 30 seconds apart plus
                    // capture time, even when a capture was skipped.
                    scheduleCover(30 * 1000);
                    break;
                default:
                    break;
            }
        }
    }


    // Cuts a fixed region out of the 720x1280 capture.
    public static Bitmap cropBitmap(Bitmap bitmap) {
        // With no matrix and filtering off, pixels are copied one to one from x 507 to 692 and y
        // 643 to 840; the region fits inside 720x1280, while a smaller source would make
        // createBitmap throw IllegalArgumentException.
        return Bitmap.createBitmap(bitmap, 507, 643, 186, 198, null, false);
    }
}

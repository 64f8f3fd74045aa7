/*
 * Drives a face-effect renderer from one background GL thread. Public calls queue tasks on that
 * thread, which owns the EGL context and the render object. The manager also keeps effect
 * bookkeeping in two maps. init must run first, because most tasks use the render object it
 * creates; setEffectPath then parses an effect folder and builds its sprites, spine animations,
 * masks, morphs, filters and audio. Each putImageYuvRender call queues one frame and blocks until
 * the GL thread signals it through lock and frameDone; it then checks eyes and mouth on the
 * caller's thread and retires finished or timed-out effects. release empties the queue, unblocks
 * any waiting frame and queues a last task that tears everything down and ends the thread.
 */
package com.pribelor.sdk20;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.Surface;

import com.pribelor.sdk20.auido.FMAudioPlayer;
import com.pribelor.sdk20.bean.EffectPlayStatusBean;
import com.pribelor.sdk20.bean.FaceEffectV2;
import com.pribelor.sdk20.bean.V3.Mask;
import com.pribelor.sdk20.parse.EffectParse;
import com.pribelor.sdk20.util.ToneCurveUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渲染管理器
 */
public class FmAppManager {
    /**
     * Process-wide instance created lazily by getInstance; release sets it back to null so the
     * next getInstance builds a new manager with a new GL thread.
     */
    private static FmAppManager mFaceManager;
    /**
     * Raw status code read by getInitStatusEnum; 0 means success, and it starts at 0, so the
     * status reads as success until setInitStatus is called.
     */
    private static int mInitStatus = 0;
    private EffectLoadListener mEffectLoadListener;
    /**
     * 贴纸加载
     */
    private FmAppRender fmAppRender;
    private Surface surface;
    /**
     * Counter raised once per successfully parsed effect in setEffectPath; its value is the id
     * given to the renderer and used as the key in mFaceArrayEffect.
     */
    private int effectId = 0;

    public static final int ROTATION_0 = 0;
    /**
     * 图像旋转90度
     */
    public static final int ROTATION_90 = 90;
    /**
     * 图像旋转180度
     */
    public static final int ROTATION_180 = 180;
    /**
     * 图像旋转270度
     */
    public static final int ROTATION_270 = 270;

    /**
     * Values for codeType, handed to the renderer when init runs; setTypeCode and setDataCodeType
     * both write the same field.
     */
    public static final int YUVN12_CODE_TYPE = 0;

    public static final int YUVN21_CODE_TYPE = 1;

    private FmSharedEGLContext eglContext;
    /**
     * Gate for frame rendering together with isOpenFilter; it is written both on the caller's
     * thread and from tasks on the GL thread.
     */
    private boolean isEffect = false;
    private boolean isOpenFilter = false;
    private int mWidth;
    private int mHeight;
    //输入图像宽度
    private int mWidthImg = 0;
    //输入图像高度
    private int mHeightImg = 0;

    private int textureViewWidth;
    private int textureViewHeight;

    /**
     * Defaults to NV21; only the value present when the init task runs reaches the renderer.
     */
    private int codeType = YUVN21_CODE_TYPE;
    //输入时图像的旋转角度
    private int imgRotation = 0;
    //输出视图旋转角度
    private int viewRotation = 0;

    /**
     * 是否使用result_buffer返回
     */
    private boolean isResultBuffer = true;

    private ByteBuffer byteBuffer;

    /**
     * Maps a caller-supplied serial to the effect id (as a string) so that a single effect can be
     * cleared by serial later.
     */
    private Map<String, String> effectIds = new HashMap<>();
    /**
     * Live animated effects keyed by the string form of their id; an empty map makes
     * checkEffectPlayComplete switch isEffect off.
     */
    private Map<String, FaceEffectV2> mFaceArrayEffect = new HashMap<>();

    /**
     * When true, loading any effect first clears every loaded effect; when false, only the effect
     * registered under the same serial is replaced.
     */
    private boolean isOnlyEffectPackage = true;

    public void setFmDetectFaceListener(FMDetectFaceListener fmDetectFaceListener) {
        this.fmDetectFaceListener = fmDetectFaceListener;
    }

    private FMDetectFaceListener fmDetectFaceListener;
    /**
     * Per-frame face list filled on the GL thread and read by personAction on the caller's thread
     * after the frame handshake completes.
     */
    private ArrayList<LanmarkList> arrayList = new ArrayList<>();

    /**
     * Single consumer of all queued tasks; it is started in the constructor, so every manager
     * instance owns one running thread.
     */
    private GLThread mGLThread = new GLThread();

    /**
     * Builds the instance without a surface, so rendering goes to an off-screen context; an
     * existing instance is returned unchanged.
     */
    public static FmAppManager getInstance() {
        if (mFaceManager == null) {
            mFaceManager = new FmAppManager(null);
        }
        return mFaceManager;
    }

    /**
     * The surface is used only when no instance exists yet; a later call with a different surface
     * still returns the first instance.
     */
    public static FmAppManager getInstance(Surface surface) {
        if (mFaceManager == null) {
            mFaceManager = new FmAppManager(surface);
        }
        return mFaceManager;
    }

    //视图类型
    public void setTypeCode(int code) {
        this.codeType = code;
    }

    //视图旋转角度
    public void setRotation(int rotation) {
        this.viewRotation = rotation;
    }

    /**
     * Unlike setRotation, this calls the renderer directly on the caller's thread, so it needs the
     * init task to have already created fmAppRender.
     */
    public void updateRotation(int rotation) {
        this.viewRotation = rotation;
        fmAppRender.viewRotation(rotation);
    }

    //输入时图像宽度，图像高度和图像的旋转角度
    public void setInputImgInfor(int width, int height, int rotation) {
        this.mWidthImg = width;
        this.mHeightImg = height;
        this.imgRotation = rotation;
    }

    public static void setInitStatus(int initStatus) {
        mInitStatus = initStatus;
    }

    /**
     * Maps the stored code: 0 gives success, -1 an application-id error, -2 an expiry error, and
     * any other value the unknown error.
     */
    public static mInitStatusEnum getInitStatusEnum() {
        mInitStatusEnum initStatusEnum;
        switch (mInitStatus) {
            case 0:
                initStatusEnum = mInitStatusEnum.INIT_SUCCESS;
                break;
            case -1:
                initStatusEnum = mInitStatusEnum.INIT_APPLICATIONID_ERROR;
                break;
            case -2:
                initStatusEnum = mInitStatusEnum.INIT_EXPIRE_ERROR;
                break;
            default:
                initStatusEnum = mInitStatusEnum.INIT_UNKNOWN_ERROR;
                break;
        }
        return initStatusEnum;
    }

    public enum mInitStatusEnum {
        INIT_SUCCESS, INIT_APPLICATIONID_ERROR, INIT_EXPIRE_ERROR, INIT_UNKNOWN_ERROR
    }

    /**
     * Passes 0 for both texture view sizes.
     */
    public void init(final Context context, final int width, final int height) {
        init(context, width, height, 0, 0);
    }
    /**
     * All setup runs as a queued task on the GL thread, and the null check on eglContext means
     * only the first init takes effect. Settings such as code type, rotations and the
     * result-buffer flag are read when the task runs, so setters called before then are honoured.
     * The EGL context is created and made current before the renderer, because the renderer builds
     * GL objects on that context.
     */
    public void init(final Context context, final int width, final int height, final int textureViewWidth, final int textureViewHeight) {
        mGLThread.queueEvent(new Runnable() {
            @Override
            public void run() {
                if(eglContext == null){
                    mWidth = width;
                    mHeight = height;
                    FmAppManager.this.textureViewWidth = textureViewWidth;
                    FmAppManager.this.textureViewHeight = textureViewHeight;
                    // Falls back to the output size when setInputImgInfor was not called
                    // beforehand.
                    if(mWidthImg == 0){
                        mWidthImg = width;
                        mHeightImg = height;
                    }
                    eglContext = new FmSharedEGLContext();
                    eglContext.createEGLContext(width, height, surface);
                    eglContext.makeCurrent();
                    fmAppRender = new FmAppRender();
                    fmAppRender.createRenderYk(width, height, context,mWidthImg, mHeightImg, imgRotation,codeType);
                    fmAppRender.setTextureViewSize(textureViewWidth, textureViewHeight);
                    fmAppRender.setTextureViewFlag(surface != null);
                    fmAppRender.setResultBufferFlag(isResultBuffer);
                    fmAppRender.viewRotation(viewRotation);
                    // The listener is called by the renderer. A true flag means the effect has
                    // finished: it is dropped from mFaceArrayEffect and effectPlayFinish fires. A
                    // false flag reports one finished round through effectBoutPlayComplete. An id
                    // not in the map still reaches the listener, but without a name.
                    fmAppRender.setAnimationListener(new FMAnimationListener() {
                        @Override
                        public void effectPlayComplete(EffectPlayStatusBean effectPlayStatusBean, boolean b) {

                            if (mEffectLoadListener != null) {
                                FaceEffectV2 mEffect = getEffectForId(effectPlayStatusBean.getEffectId());
                                if (mEffect != null) {
                                    effectPlayStatusBean.setNameFromPath(mEffect.effectFilePath);
                                    if (b) {
                                        mFaceArrayEffect.remove(String.valueOf(mEffect.effectId));
                                    }
                                }
                                if (b) {
                                    mEffectLoadListener.effectPlayFinish(effectPlayStatusBean);
                                } else {
                                    mEffectLoadListener.effectBoutPlayComplete(effectPlayStatusBean);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新输入数据的旋转角度
     *
     * @param inputRotation 旋转角度
     */
    public void updateInputRotation(final int inputRotation) {
        // Runs on the caller's thread rather than being queued, so fmAppRender must already exist,
        // which means the init task has run.
        fmAppRender.updateInputRotation(inputRotation);
    }

    /**
     * The GL thread starts before init is called; tasks queued before init run in order after it,
     * as long as init was queued first.
     */
    public FmAppManager(Surface surface) {
        mGLThread.start();
        this.surface = surface;
    }

    /**
     * Ids are stored as string keys, so the int is converted before lookup; an empty map yields
     * null without a lookup.
     */
    private FaceEffectV2 getEffectForId(int id) {
        return mFaceArrayEffect.size() > 0 ? mFaceArrayEffect.get(String.valueOf(id)) : null;
    }


    /**
     * 添加水印
     *
     * @param bitmap 水印图片
     * @param x      像素x坐标
     * @param y      像素y坐标
     * @param scale  缩放比例
     */
    public void addWatermark(final Bitmap bitmap, final int x, final int y, final float scale) {
        // Queued because the renderer's GL calls need the context that is current only on the GL
        // thread.
        mGLThread.queueEvent(new Runnable() {
            @Override
            public void run() {
                fmAppRender.addWatermark(bitmap, x, y, scale);
            }
        });

    }

    /**
     * 删除水印
     */
    public void removeWatermark() {
        mGLThread.queueEvent(new Runnable() {
            @Override
            public void run() {
                fmAppRender.removeWatermark();
            }
        });
    }

    public void setLoadEffectCallback(EffectLoadListener effectCallBack) {
        this.mEffectLoadListener = effectCallBack;
    }

    /**
     * Loads without a serial, so the effect cannot later be cleared with clearEffect(String).
     */
    public void setEffectPath(final String effectPath) {
        setEffectPath(null, effectPath);
    }

    public boolean isEffect() {
        return isEffect;
    }

    /**
     * isEffect is dropped at once on the caller's thread, so frames submitted before the queued
     * load finishes are skipped. If parsing succeeds, each present component is built on the
     * renderer in this order; only sprites v1, masks, distortions, filters and morphs leave
     * isAnimation false. Only effects with an animated part are registered by id and serial, so
     * only they take part in timeout and play-complete tracking. On a parse failure the listener's
     * error callback fires.
     */
    public void setEffectPath(final String serial, final String effectPath) {
        if (mGLThread != null) {
            isEffect = false;
            mGLThread.queueEvent(new Runnable() {
                @Override
                public void run() {

                    // Makes the context current before any renderer call in this task, since the
                    // first clear already touches GL resources.
                    eglContext.makeCurrent();
                    checkEffectPackage(serial);
                    FaceEffectV2 mEffect = EffectParse
                            .getInstance().parse(effectPath);
                    if (mEffect != null) {
                        effectId++;
                        boolean isAnimation = false;
                        if (mEffect.anim != null && mEffect.anim.size() > 0) {
                            fmAppRender.createSprite(mEffect.anim);
                        }
                        if (mEffect.spineAnims != null && mEffect.spineAnims.size() > 0) {
                            isAnimation = true;
                            fmAppRender.createSpineV3(mEffect.spineAnims, 0, effectId);
                        }
                        if (mEffect.screenSpineAnim != null && mEffect.screenSpineAnim.size() > 0) {
                            // Each screen spine entry with a mask path gets a texture from the
                            // renderer; the returned array is read as id, width and height at
                            // indexes 0, 1 and 2.
                            isAnimation = true;
                            for(int i = 0; i < mEffect.screenSpineAnim.size(); i++) {
                                if(mEffect.screenSpineAnim.get(i).maskPath != null){
                                    Mask mask = new Mask();
                                    int[] params = fmAppRender.createNativeCallBackTexIdCache(mEffect.screenSpineAnim.get(i).maskPath, effectId);
                                    mask.id = params[0];
                                    mask.width = params[1];
                                    mask.height = params[2];
                                    mEffect.screenSpineAnim.get(i).texMask = mask;
                                }
                            }
                            fmAppRender.createSpineV3(mEffect.screenSpineAnim, 1, effectId);
                        }
                        if (mEffect.fullScreenAnims != null && mEffect.fullScreenAnims.size() > 0) {
                            isAnimation = true;
                            fmAppRender.createSpriteFull(mEffect.fullScreenAnims, effectId);
                        }
                        // Cover masks use the same id/width/height triple, written into each entry
                        // before the whole list goes to the renderer.
                        if (mEffect.coverMaskList != null && mEffect.coverMaskList.size() > 0) {
                            isAnimation = true;
                            for (int i = 0; i < mEffect.coverMaskList.size(); i++) {
                                if (mEffect.coverMaskList.get(i).fileMask != null) {
                                    int[] m = fmAppRender.createNativeCallBackTexIdCache(mEffect.coverMaskList.get(i).fileMask, effectId);
                                    mEffect.coverMaskList.get(i).texId = m[0];
                                    mEffect.coverMaskList.get(i).texWidth = m[1];
                                    mEffect.coverMaskList.get(i).texHeight = m[2];
                                }
                            }
                            fmAppRender.createCoverMask(mEffect.coverMaskList);
                        }
                        // Only the first image of the first mask is decoded. The bitmap is
                        // recycled right after create, so the renderer must finish with its pixels
                        // inside that call.
                        if (mEffect.masks != null && mEffect.masks.size() > 0) {
                            Bitmap bitmap = BitmapFactory.decodeFile(
                                    mEffect.masks.get(0).images.get(0));
                            if (bitmap != null) {
                                fmAppRender.create(bitmap);
                                bitmap.recycle();
                            }
                        }

                        if (mEffect.distortions != null
                                && mEffect.distortions.size() > 0) {
                            fmAppRender.createEffectDistortion(mEffect.distortions);
                        }

                        if (mEffect.filters != null
                                && mEffect.filters.size() > 0) {
                            fmAppRender.createAppFilters(mEffect.filters);
                        }
                        if (mEffect.anim_v2 != null
                                && mEffect.anim_v2.size() > 0) {
                            isAnimation = true;
                            fmAppRender.createSpriteV2(mEffect.anim_v2,
                                    effectId);
                        }
                        // Only the first morph entry is used. Its mode string picks a code from 1
                        // to 13, for example "bear_fat" gives 5. Modes 10, 11 and 13 pass extra
                        // adjust values, and an unmatched mode creates no morph.
                        if (mEffect.morphs != null
                                && mEffect.morphs.size() > 0) {
                            if (mEffect.morphs.get(0).mode.equals("slim")) {

                                fmAppRender.createMorph(1,
                                        mEffect.morphs.get(0).adjust);

                            } else if (mEffect.morphs.get(0).mode
                                    .equals("fat")) {

                                fmAppRender.createMorph(2,
                                        mEffect.morphs.get(0).adjust);

                            } else if (mEffect.morphs.get(0).mode
                                    .equals("square")) {

                                fmAppRender.createMorph(3,
                                        mEffect.morphs.get(0).adjust);

                            } else if (mEffect.morphs.get(0).mode
                                    .equals("bear")) {

                                fmAppRender.createMorph(4,
                                        mEffect.morphs.get(0).adjust);

                            } else if (mEffect.morphs.get(0).mode
                                    .equals("bear_fat")) {

                                fmAppRender.createMorph(5,
                                        mEffect.morphs.get(0).adjust);

                            } else if (mEffect.morphs.get(0).mode
                                    .equals("bear_pointy")) {

                                fmAppRender.createMorph(6,
                                        mEffect.morphs.get(0).adjust);

                            } else if (mEffect.morphs.get(0).mode
                                    .equals("bear_fat_pointy")) {

                                fmAppRender.createMorph(7,
                                        mEffect.morphs.get(0).adjust);

                            } else if (mEffect.morphs.get(0).mode
                                    .equals("bear_fattish_pointy")) {

                                fmAppRender.createMorph(8,
                                        mEffect.morphs.get(0).adjust);

                            } else if (mEffect.morphs.get(0).mode
                                    .equals("bear_slim_ponty")) {

                                fmAppRender.createMorph(9,
                                        mEffect.morphs.get(0).adjust);

                            } else if (mEffect.morphs.get(0).mode
                                    .equals("slim_short")) {
                                fmAppRender.createMorph(10,
                                        mEffect.morphs.get(0).adjust,
                                        mEffect.morphs.get(0).shortFace);
                            } else if (mEffect.morphs.get(0).mode
                                    .equals("slim_short_shrink")) {
                                fmAppRender.createMorph(11,
                                        mEffect.morphs.get(0).adjust,
                                        mEffect.morphs.get(0).adjust2,
                                        mEffect.morphs.get(0).adjust3,
                                        mEffect.morphs.get(0).adjust4);
                            } else if (mEffect.morphs.get(0).mode.equals("slim_snake")) {
                                fmAppRender.createMorph(12,
                                        mEffect.morphs.get(0).adjust);
                            } else if (mEffect.morphs.get(0).mode
                                    .equals("slim_snake_shrink")) {
                                fmAppRender.createMorph(13,
                                        mEffect.morphs.get(0).adjust,
                                        mEffect.morphs.get(0).adjust2,
                                        mEffect.morphs.get(0).adjust3);
                            }
                        }
                        // Audio loops only when loop equals 1; any other value plays it once.
                        if (mEffect.audio != null) {
                            FMAudioPlayer.getInstance().start(mEffect.audio.file, mEffect.audio.loop == 1);
                        }
                        if (mEffectLoadListener != null) {
                            mEffectLoadListener.finish();
                            if (mEffect.pormpts != null) {
                                mEffectLoadListener.message(mEffect.pormpts);
                            }
                        }
                        // effectLoadFinsh receives the same id that the animation builders above
                        // were given, and that id is then stored on the effect for later deletion
                        // by id.
                        if (isAnimation) {
                            fmAppRender.effectLoadFinsh(effectId);
                            mEffect.effectId = effectId;
                            if (serial != null) {
                                effectIds.put(serial, String.valueOf(effectId));
                            }
                            mFaceArrayEffect.put(String.valueOf(effectId), mEffect);
                        }
                        isEffect = true;
                    } else {
                        isEffect = false;
                        if (mEffectLoadListener != null) {
                            mEffectLoadListener.error();
                        }
                    }

                }
            });
        }
    }

    /**
     * Runs on the GL thread before parsing. With a null serial in multi-package mode nothing is
     * cleared, so the new effect adds to those already loaded.
     */
    private void checkEffectPackage(String serial) {
        if (isOnlyEffectPackage) {
            _clearEffect();
        } else {
            if (serial != null) {
                String index = effectIds.remove(serial);
                _clearEffect(mFaceArrayEffect.get(index));
            }
        }
    }

    public void putImageYuvRender(byte[] yuvDisplay, final ArrayList<LanmarkList> faceList) {
        putImageYuvRender(yuvDisplay, faceList, false);
    }

    /**
     * Does nothing, and leaves the array unchanged, unless an effect or a tone curve is active.
     * Otherwise the caller's thread blocks until the GL thread finishes the frame. The buffer
     * wraps yuvDisplay itself, so any read-back writes straight into the caller's array. After the
     * wait, gestures are checked, then the empty-map and timeout checks queue their follow-up
     * work.
     */
    public void putImageYuvRender(final byte[] yuvDisplay, final ArrayList<LanmarkList> faceList, final boolean pixelReading) {
        if (isEffect || isOpenFilter) {
            mGLThread.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (eglContext != null) {
                        eglContext.makeCurrent();
                    }
                    arrayList.clear();
                    if (faceList != null) {
                        arrayList.addAll(faceList);
                    }
                    byteBuffer = ByteBuffer.wrap(yuvDisplay);
                    // With pixelReading, the flipped frame is read back into the array before
                    // drawing, and the face list is emptied, so detectFace reports 0 and
                    // personAction sees no faces for this frame.
                    if (pixelReading) {
                        fmAppRender.yuvFlip(yuvDisplay);
                        // Reads mHeight/4 + mHeight/8 rows of RGBA. For a height of 1280 that is
                        // 320 + 160 = 480 rows of width*4 bytes, which equals width*1280*3/2, the
                        // byte size of a 4:2:0 YUV frame of that size.
                        GLES20.glReadPixels(0, 0,
                                mWidth,
                                mHeight / 4 + mHeight / 8,
                                GLES20.GL_RGBA,
                                GLES20.GL_UNSIGNED_BYTE,
                                byteBuffer.position(0));
                        arrayList.clear();
                    }
                    if (mEffectLoadListener != null) {
                        mEffectLoadListener.detectFace(arrayList.size());
                    }
                    fmAppRender.drawRender(byteBuffer.array(), arrayList);
                    if (eglContext != null) {
                        eglContext.swrapBuffer();
                    }
                    if (isResultBuffer) {
                        GLES20.glReadPixels(0, 0,
                                mWidth,
                                mHeight / 4 + mHeight / 8,
                                GLES20.GL_RGBA,
                                GLES20.GL_UNSIGNED_BYTE,
                                byteBuffer.position(0));
                    }
                    // Signals the waiting caller. This must be the last step, because the caller
                    // reads arrayList right after it wakes.
                    synchronized (lock) {
                        frameDone = true;
                        lock.notify();
                    }
                }
            });
            // Loops on frameDone so that a spurious wakeup does not release the caller early; the
            // flag is reset under the lock so the next frame waits again.
            synchronized (lock) {
                try {
                    while (!frameDone) {
                        lock.wait();
                    }
                    frameDone = false;
                    personAction();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            checkEffectPlayComplete();
            checkTimeOut();
        }
    }

    /**
     * Same handshake as the byte-array version, but nothing is read back from GL, so no pixels are
     * returned to the caller.
     */
    public void putImageYuvRender( final ArrayList<LanmarkList> faceList) {
        if (isEffect || isOpenFilter) {
            mGLThread.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (eglContext != null) {
                        eglContext.makeCurrent();
                    }
                    arrayList.clear();
                    if (faceList != null) {
                        arrayList.addAll(faceList);
                    }
                    if (mEffectLoadListener != null) {
                        mEffectLoadListener.detectFace(arrayList.size());
                    }
                    fmAppRender.drawRender( arrayList);
                    if (eglContext != null) {
                        eglContext.swrapBuffer();
                    }
                    synchronized (lock) {
                        frameDone = true;
                        lock.notify();
                    }
                }
            });
            synchronized (lock) {
                try {
                    while (!frameDone) {
                        lock.wait();
                    }
                    frameDone = false;
                    personAction();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            checkEffectPlayComplete();
            checkTimeOut();
        }
    }

    /**
     * Runs on the caller's thread after each frame; the reset of isEffect itself is queued.
     * Effects without animated parts are never added to the map, so after loading one, this turns
     * isEffect off at the next frame.
     */
    private void checkEffectPlayComplete() {
        if (mFaceArrayEffect.size() <= 0) {
            mGLThread.queueEvent(new Runnable() {
                @Override
                public void run() {
                    isEffect = false;
                }
            });
        }
    }


    /**
     * timeout is in seconds, and the clock starts at the first frame that sees the effect. For
     * example, a timeout of 5 clears the effect once more than 5000 ms have passed since then. The
     * keys are copied to an array first, and the removal itself is queued on the GL thread.
     */
    private void checkTimeOut() {
        String[] keys = mFaceArrayEffect.keySet().toArray(new String[mFaceArrayEffect.size()]);
        for (String key : keys) {
            FaceEffectV2 effect = mFaceArrayEffect.get(key);
            if (effect != null && effect.timeout > 0) {
                if (effect.currentTime <= 0) {
                    effect.currentTime = System.currentTimeMillis();
                }
                if ((System.currentTimeMillis() - effect.currentTime) > effect.timeout * 1000L) {
                    clearEffect(effect);
                }
            }
        }
    }


    /**
     * The curve file is named by the parser and must sit in the effect folder as <name>.acv.
     * isEffect is set at once so frames keep rendering, and a missing file changes nothing.
     */
    public void openToneCurve(String effectPath) {
        if (fmAppRender != null && mGLThread != null) {
            try {
                String name = EffectParse.getInstance().parseToneCurve(effectPath);
                File file = new File(effectPath + "/" + name + ".acv");
                if (file.exists()) {
                    isEffect = true;
                    openToneCurve(new FileInputStream(file));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void clearToneCurve() {
        if (fmAppRender != null && mGLThread != null) {
            mGLThread.queueEvent(new Runnable() {
                @Override
                public void run() {
                    isOpenFilter = false;
                    fmAppRender.clearToneCurve();
                }
            });
        }
    }

    /**
     * Does nothing until the init task has created fmAppRender; the parsed curves are handed on to
     * the list overload.
     */
    public void openToneCurve(InputStream assetManager) {
        if (fmAppRender != null && mGLThread != null) {
            openToneCurve(ToneCurveUtils.readAcvInputData(assetManager));
        }
    }

    /**
     * Expects four curves in the order red, green, blue, then composite. With fewer entries the
     * get call throws inside the try, so the curve is not applied and isOpenFilter keeps its
     * previous value.
     */
    public void openToneCurve(final List<PointF[]> curves) {
        if (fmAppRender != null && mGLThread != null && curves != null) {
            mGLThread.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        float[] redCurve = ToneCurveUtils
                                .pointToFloatArray(curves.get(0));
                        float[] greenCurve = ToneCurveUtils
                                .pointToFloatArray(curves.get(1));
                        float[] blueCurve = ToneCurveUtils
                                .pointToFloatArray(curves.get(2));
                        float[] rgbCompositeCurve = ToneCurveUtils
                                .pointToFloatArray(curves.get(3));
                        fmAppRender.openToneCurve(
                                redCurve, greenCurve, blueCurve,
                                rgbCompositeCurve);
                        isOpenFilter = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void onResume() {
        FMAudioPlayer.getInstance().onResume();
    }

    public void onPause() {
        FMAudioPlayer.getInstance().onPause();
    }

    public void setDataCodeType(int types) {
        this.codeType = types;
    }

    /**
     * Clears the singleton first so getInstance builds a fresh manager. Pending tasks are dropped,
     * and frameDone plus notifyAll wake any caller blocked in putImageYuvRender. FMRunnable is
     * queued after the clear so that it becomes the last task the thread runs.
     */
    public void release() {
        mFaceManager = null;
        if (mGLThread != null) {
            mGLThread.clearTask();
            synchronized (lock) {
                frameDone = true;
                lock.notifyAll();
            }
            mGLThread.queueEvent(new FMRunnable());
        }
    }

    /**
     * Its type is what makes GLThread leave its loop, so it must be the last task queued; it frees
     * effects, the renderer and the EGL context on the thread that owns them.
     */
    private class FMRunnable implements Runnable {
        @Override
        public void run() {
            if (isEffect) {
                _clearEffect();
            }
            isEffect = false;
            if (fmAppRender != null) {
                fmAppRender.destory();
            }
            if (eglContext != null) {
                eglContext.release();
            }
            mEffectLoadListener = null;
        }
    }

    /**
     * A serial that was never registered gives a null id; the HashMap then returns null, and the
     * queued clear only releases audio.
     */
    public void clearEffect(String serial) {
        String index = effectIds.remove(serial);
        clearEffect(mFaceArrayEffect.get(index));

    }

    public void clearEffect() {

        mGLThread.queueEvent(new Runnable() {
            @Override
            public void run() {
                _clearEffect();
            }
        });
    }


    /**
     * Must run on the GL thread. It stops audio, deletes every effect and cached texture on the
     * renderer, and empties both maps, so every serial is forgotten.
     */
    private void _clearEffect() {
        FMAudioPlayer.getInstance().release();
        if (fmAppRender != null) {
            fmAppRender.deleteEffect();
            fmAppRender.clearTexCacheId();
        }
        mFaceArrayEffect.clear();
        effectIds.clear();
    }

    private void clearEffect(final FaceEffectV2 mEffect) {
        mGLThread.queueEvent(new Runnable() {
            @Override
            public void run() {
                _clearEffect(mEffect);
            }
        });
    }


    /**
     * Audio is released even when only one effect is removed. The effect's serial stays in
     * effectIds unless the caller removed it first, as clearEffect(String) does.
     */
    private void _clearEffect(FaceEffectV2 mEffect) {
        FMAudioPlayer.getInstance().release();
        if (mEffect != null) {
            if (fmAppRender != null) {
                fmAppRender.deleteEffect(mEffect.effectId);
                fmAppRender.clearTexCacheId(mEffect.effectId);
            }
            mFaceArrayEffect.remove(String.valueOf(mEffect.effectId));
        }
    }


    public void setUpCamera(final int upCamera) {
        mGLThread.queueEvent(new Runnable() {
            @Override
            public void run() {
                fmAppRender.setUpCamera(upCamera);
            }
        });

    }

    /**
     * Read when the next setEffectPath task runs, inside checkEffectPackage.
     */
    public void setOnlyEffectPackage(boolean onlyEffectPackage) {
        this.isOnlyEffectPackage = onlyEffectPackage;
    }

    /**
     * The field is set at once, so the next frame's read-back follows it; the renderer's copy is
     * updated through the queue.
     */
    public void setResultBuffer(boolean isResultBuffer) {
        this.isResultBuffer = isResultBuffer;
        mGLThread.queueEvent(new Runnable() {
            @Override
            public void run() {
                fmAppRender.setResultBufferFlag(FmAppManager.this.isResultBuffer);
            }
        });

    }

    /**
     * FIFO task runner: tasks are taken from the front of the list under its monitor and run
     * outside the lock, so queueEvent never waits for a running task.
     */
    private static class GLThread extends Thread {
        /**
         * Cleared just before an FMRunnable runs, so the loop exits right after that task.
         */
        boolean flag = true;
        private final ArrayList<Runnable> mEventQueue = new ArrayList<>();

        void clearTask() {
            synchronized (mEventQueue) {
                mEventQueue.clear();
            }
        }

        @Override
        public void run() {
            while (flag) {
                Runnable event = null;
                // Checked again under the lock; an empty queue parks the thread until queueEvent
                // notifies.
                if (mEventQueue.size() <= 0) {
                    synchronized (mEventQueue) {
                        try {
                            if (mEventQueue.isEmpty()) {
                                mEventQueue.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    synchronized (mEventQueue) {
                        if (!mEventQueue.isEmpty()) {
                            event = mEventQueue.remove(0);
                        }
                        // Taking an FMRunnable ends the loop; anything queued after it never runs.
                        if (event != null && event instanceof FMRunnable) {
                            flag = false;
                        }
                    }
                    if (event != null) {
                        event.run();
                    }

                }
            }
        }

        /**
         * Null tasks are ignored; notify wakes the thread parked in run when the queue was empty.
         */
        private void queueEvent(Runnable event) {
            if (event != null) {
                synchronized (mEventQueue) {
                    mEventQueue.add(event);
                    mEventQueue.notify();
                }

            }
        }
    }

    /**
     * Monitor and flag for the one-frame handshake between a caller of putImageYuvRender and the
     * GL thread; release also sets the flag to unblock a waiting caller.
     */
    private final Object lock = new Object();
    private boolean frameDone = false;


    /**
     * Landmark n is stored as x at index 2n and y at index 2n+1 of a face's points array; for
     * example landmark 95 uses 190 and 191. The largest index used is 193, so each points array
     * must hold at least 194 floats.
     */
    int FACE_EYES_LEFT_X_ARCS = 95 * 2;           //左眼中心x径向角(度)(眼珠)
    int FACE_EYES_LEFT_Y_ARCS = 95 * 2 + 1;       //左眼中心y径向角(度)
    int FACE_EYES_RIGHT_X_ARCS = 96 * 2;          //右眼中心x径向角(度)
    int FACE_EYES_RIGHT_Y_ARCS = 96 * 2 + 1;      //右眼中心y径向角(度)
    int FACE_EYES_LEFT_TOP_X = 42 * 2;            //左眼上眼皮x
    int FACE_EYES_LEFT_TOP_Y = 42 * 2 + 1;        //左眼上眼皮y
    int FACE_EYES_LEFT_BOTTOM_X = 48 * 2;         //左眼下眼皮x
    int FACE_EYES_LEFT_BOTTOM_Y = 48 * 2 + 1;     //左眼下眼皮y
    int FACE_EYES_RIGHT_TOP_X = 54 * 2;           //右眼上眼皮x
    int FACE_EYES_RIGHT_TOP_Y = 54 * 2 + 1;       //右眼上眼皮y
    int FACE_EYES_RIGHT_BOTTOM_X = 60 * 2;        //右眼下眼皮x
    int FACE_EYES_RIGHT_BOTTOM_Y = 60 * 2 + 1;    //右眼下眼皮y

    int FACE_MOUTH_TOP_X = 89 * 2;                //上嘴唇中心x
    int FACE_MOUTH_TOP_Y = 89 * 2 + 1;            //上嘴唇中心y
    int FACE_MOUTH_BOTTOM_X = 93 * 2;             //下嘴唇中心x
    int FACE_MOUTH_BOTTOM_Y = 93 * 2 + 1;

    /**
     * Runs on the caller's thread and fires one blink and one mouth callback per face; with no
     * faces nothing fires. Each test compares the distances of two landmarks from the origin, not
     * the distance between them. For example, a lower lid at (100, 0) and an upper lid at (95, 0)
     * give 5, which is within 8 and so reports a blink. A gap of at least 10 between the lip
     * points reports an open mouth.
     */
    public void personAction() {
        for (int i = 0; i < arrayList.size(); i++) {
            float[] point = arrayList.get(i).points;

            double l_eyes_x = point[FACE_EYES_LEFT_BOTTOM_X];
            double l_eyes_y = point[FACE_EYES_LEFT_BOTTOM_Y];
            double l_eyea_x = point[FACE_EYES_LEFT_TOP_X];
            double l_eyea_y = point[FACE_EYES_LEFT_TOP_Y];

            double r_eyes_x = point[FACE_EYES_RIGHT_BOTTOM_X];
            double r_eyes_y = point[FACE_EYES_RIGHT_BOTTOM_Y];
            double r_eyea_x = point[FACE_EYES_RIGHT_TOP_X];
            double r_eyea_y = point[FACE_EYES_RIGHT_TOP_Y];


            double leye = Math.sqrt(l_eyes_x * l_eyes_x + l_eyes_y * l_eyes_y) - Math.sqrt(l_eyea_x * l_eyea_x + l_eyea_y * l_eyea_y);
            double reye = Math.sqrt(r_eyes_x * r_eyes_x + r_eyes_y * r_eyes_y) - Math.sqrt(r_eyea_x * r_eyea_x + r_eyea_y * r_eyea_y);
            // A blink is reported when either eye is within the threshold; both eyes need not
            // close.
            if (Math.abs(leye) <= 8 || Math.abs(reye) <= 8) {
                //眨眼
                if (mEffectLoadListener != null) {
                    mEffectLoadListener.personActionEyeBlink(true);
                }
            } else {
                if (mEffectLoadListener != null) {
                    mEffectLoadListener.personActionEyeBlink(false);
                }
            }

            double m_eyes_x = point[FACE_MOUTH_TOP_X];
            double m_eyes_y = point[FACE_MOUTH_TOP_Y];
            double m_eyea_x = point[FACE_MOUTH_BOTTOM_X];
            double m_eyea_y = point[FACE_MOUTH_BOTTOM_Y];
            double meye = Math.sqrt(m_eyes_x * m_eyes_x + m_eyes_y * m_eyes_y) - Math.sqrt(m_eyea_x * m_eyea_x + m_eyea_y * m_eyea_y);
            if (Math.abs(meye) >= 10) {
                //张嘴
                if (mEffectLoadListener != null) {
                    mEffectLoadListener.personActionMouthOpen(true);
                }
            } else {
                if (mEffectLoadListener != null) {
                    mEffectLoadListener.personActionMouthOpen(false);
                }
            }
        }

    }

}

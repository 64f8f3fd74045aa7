/*
 * Runs camera frames through face detection (BeautyFaceDetect) and an a_2 instance, using one
 * scene name for effects and one for gifts, behind a lazily created singleton. init creates
 * mAppManager once, works out an optional crop, sizes a reusable direct buffer and sets up the
 * effect scene; setters then load or clear resources and switch beauty, eye and face options,
 * keeping face detection in step. Process is called once per frame: it detects faces and passes
 * them to mAppManager with a copy of the frame, or with no pixels in texture mode. The b callbacks
 * registered in init become numbered messages on mEventHandler, and onAudio drives FMAudioPlayer;
 * unInit, unInitGift and finalRelease each tear down part of this state.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Message;
import android.util.Log;

import com.elrerix.mengine.yingke.a_2;
import com.elrerix.mengine.yingke.b;
import com.quavatro.meelivevideo.VideoEvent.EffectEventHandler;
import com.quavatro.meelivevideo.VideoEvent.EffectEventListener;
import com.pribelor.sdk20.auido.FMAudioPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ElreRixEffect implements b {

    /**
     * These values are the reverse of Camera.CameraInfo's codes (CAMERA_FACING_BACK is 0 and
     * CAMERA_FACING_FRONT is 1), so setEffectCameraOrient takes these while init takes the Camera
     * codes; a value meant for one must not be passed to the other.
     */
    public static final int EFFECT_BACK_CAMERA = 1;
    public static final int EFFECT_FRONT_CAMERA = 0;

    private final String TAG = "ElreRixEffect";

    private BeautyFaceDetect mBeautyFace = null;
    private a_2 mAppManager = null;
    private boolean mEnableBeauty = false;
    private boolean mEnableEffect = false;

    private boolean mEyeIsBlink = false;
    private boolean mMouthIsOpen = false;

    //添加获取Event的监听接口
    private EffectEventListener mEffectEventListener = null;
    private EffectEventHandler mEventHandler;
    /**
     * Format of the frames Process receives; only a YV12 value changes behaviour, by adding the
     * yuvRevertProcess step at the end of Process.
     */
    private int imageFormat = 0;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int processImageWidth = 0;
    private int processImageHeight = 0;
    /**
     * Number of rows trimmed from both the top and the bottom of each frame. It is 56 only for
     * 640x480 frames and 0 otherwise; unInit also sets it back to 0.
     */
    private int cutOffset = 0;
    private String resPath = null;
    /**
     * These four values are filled only when cutOffset is set, and Process uses them only then:
     * they are the read offsets into the frame and the byte counts of the Y and chroma parts kept
     * after the crop.
     */
    private int srcImageCutYOffset = 0;
    private int srcImageCutUVOffset = 0;
    private int dstImageCutYSize = 0;
    private int dstImageCutUVSize = 0;
    private byte[] tempEffectBuf;

    private boolean isGiftEffect = false;
    private boolean isGiftEffectDelayFlag = false;
    private boolean isGiftPlaying = false;
    private boolean isGiftThreadRuning = false;
    private long preTime = 0;

    /**
     * Fixed when mAppManager is first created, from whether an EGLContext was passed. True selects
     * the texture path in Process, where no pixels are copied and the result of c() is returned.
     */
    private boolean isUseTexIdInput = false;
    private int inputTexID = 0;

    private final String SCENES_GIFT = "SCENES_GIFT";
    private final String SCENES_EFFECT = "SCENES_EFFECT";

    private ExecutorService mThreadPool = Executors.newCachedThreadPool();

    public void setEffectEventListener(EffectEventListener l) {
        mEffectEventListener = l;
        mEventHandler = EffectEventHandler.getEventHandler(mEffectEventListener);
    }

    private static ElreRixEffect instance = null;

    public static synchronized ElreRixEffect getInstance() {
        if (instance == null) {
            Log.e("FMDebug", "new ElreRixEffect");
            instance = new ElreRixEffect();
        }
        return instance;
    }

    private ElreRixEffect() {
        if (mBeautyFace == null) {
            mBeautyFace = new BeautyFaceDetect();
        }
    }

    public void init(Context context, SurfaceTexture texture, String shaderPath, int imageWidth, int imageHeight) {

    }

    /**
     * Sized in init to exactly one cropped frame (width × processed height × 3/2 bytes) and reused
     * by every Process call, so each frame must fit into it.
     */
    private ByteBuffer camDataBuffer = null;
    /**
     * Serializes init, so two calls cannot both find mAppManager null and create two instances.
     */
    private final Object initSyncObj = new Object();
    private boolean isCurMusicLoop = false;
    private boolean isCurMusicStoped = false;
    /**
     * Only acts while isGiftEffect is true and an engine exists; isGiftPlaying makes any later
     * call return early until onEffectPlayComplete, clearCurEffect or unInit clears it. A null
     * frames list selects the two-argument load.
     */
    public void setGiftEffectResPath(String resPath, List<com.elrerix.mengine.a.b> frames) {
        Log.e("FMDebug", "setGiftEffectResPath");
        if (mAppManager != null && isGiftEffect) {
            if (isGiftPlaying) {
                return;
            }
            Log.e("FMDebug", "setGiftEffectResPath resPath:" + resPath);
            isGiftPlaying = true;

            if (resPath != null) {
                if(frames == null) {
                    mAppManager.a(SCENES_GIFT, resPath);
                } else {
                    mAppManager.a(SCENES_GIFT, resPath, frames);
                }
            }
        }
    }
    public void init(Context context, EGLContext texture, int inputTexID, String shaderPath, int imageWidth, int imageHeight, int imageFormat, int facing) {
        this.imageFormat = imageFormat;
        synchronized (initSyncObj) {
            if (mBeautyFace == null) {
                mBeautyFace = new BeautyFaceDetect();
            }
            // A later init reuses the existing instance, so the texture-or-buffer choice and the
            // context from the first call stay in place; only the sizes, crop and scene setup
            // below are redone.
            if (mAppManager != null) {
                Log.e("FMDebug", "effect mAppManager already here" + mAppManager);
            } else {
                mAppManager = new a_2();
                mAppManager.b("/");
                mAppManager.b(shaderPath);
                isUseTexIdInput = texture != null ? true : false;
                mAppManager.a(context, texture, 1);
                mAppManager.setOnEffectListener(this);
            }

            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            Log.e("FMDebug", "FMDebug imageWidth:" + this.imageWidth + " imageHeight:" + this.imageHeight + " this.mAppManager:" + this.mAppManager + " shaderPath:" + shaderPath);
            //再初始化渲染资源
            if (this.imageWidth == 640 && this.imageHeight == 480) {
                // Worked example for 640x480: Y starts at 56×640 = 35840 and keeps 640×368 =
                // 235520 bytes; chroma starts at 307200 + 17920 = 325120 and keeps 117760 bytes.
                // Their total, 353280, equals the buffer allocated below.
                cutOffset = 56;
                srcImageCutYOffset = cutOffset * this.imageWidth;
                srcImageCutUVOffset = this.imageHeight * this.imageWidth + ((cutOffset * this.imageWidth) / 2);
                dstImageCutYSize = this.imageWidth * (this.imageHeight - cutOffset * 2);
                dstImageCutUVSize = this.imageWidth * (this.imageHeight - cutOffset * 2) / 2;
            } else {
                cutOffset = 0;
            }
            processImageWidth = imageWidth;
            processImageHeight = imageHeight - cutOffset * 2;

            // Resetting the counter makes Process hold back its output for the next three frames
            // (counts 0, 1 and 2). The effect, eye and face loaders and setEffectCameraOrient
            // reset it the same way.
            initDropCount = 0;
            camDataBuffer = ByteBuffer.allocateDirect(processImageWidth * processImageHeight * 3 / 2);
            this.inputTexID = inputTexID;
            // Back maps to 270 degrees and front to 90; any other value sets no rotation.
            if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mAppManager.a(SCENES_EFFECT, 0, processImageWidth, processImageHeight, 270.0f);
            }
            else if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mAppManager.a(SCENES_EFFECT, 0, processImageWidth, processImageHeight, 90.0f);
            }
            // Texture mode registers the input texture id; buffer mode registers only the size.
            // setEffectCameraOrient repeats this same choice.
            if (isUseTexIdInput) {
                mAppManager.a(SCENES_EFFECT, this.inputTexID, processImageWidth, processImageHeight);
            } else {
                mAppManager.a(SCENES_EFFECT, processImageWidth, processImageHeight, false);
            }
            // updateTextureId checks this flag, so texture ids are ignored until init has finished
            // and again after unInit.
            isEffectInited = true;
        }
    }

    public void setFaceDetectTrackDataPath(String modelPath, Context context) {
        if (mBeautyFace != null) {
            mBeautyFace.initBeautyFaceDetect(modelPath, context);
        }
    }

    /**
     * Full path of the sound now in use, built in onAudio as resPath + "/" + audioPath. Every
     * place that releases the sound also sets this back to null.
     */
    private String curMusicPath = null;

    /**
     * A non-null path loads the effect scene; null clears that scene and releases its sound.
     * Either way face detection is switched on only while a path is held, and the stored resPath
     * is what Process, effectIsEnabled and onAudio look at later.
     */
    public void setEffectResPath(String resPath) {
        if (mAppManager != null) {
            this.resPath = resPath;

            Log.e("FMDebug", "resPath:" + this.resPath);
            if (this.resPath != null) {
                initDropCount = 0;
                mAppManager.a(SCENES_EFFECT, this.resPath);
            } else {
                if (curMusicPath != null) {
                    FMAudioPlayer.getInstance().release(curMusicPath);
                    curMusicPath = null;
                }
                mAppManager.d(SCENES_EFFECT);
            }
            mBeautyFace.enableDetectFace(mEnableEffect, this.resPath != null ? true : false);

            Log.e("FMDebug", "setEffectResPath out");
        }
    }

    /**
     * Shares its lock with the synchronized blocks in onAudio and onEffectBoutPlayComplete. The
     * flag is stored even when no sound exists, so a sound that arrives later through onAudio will
     * not start while it is true.
     */
    public synchronized void changeEffectMusicSate(boolean isStop) {
        if (curMusicPath != null) {
            isCurMusicStoped = isStop;
            if (isStop) {
                FMAudioPlayer.getInstance().stop(curMusicPath);
            } else {
                FMAudioPlayer.getInstance().start(curMusicPath, isCurMusicLoop);
            }
        } else {
            isCurMusicStoped = isStop;
        }
    }

    /**
     * Kept so that onEffectLoadComplete can apply the value again once loading ends; each eye call
     * uses key 201, while face calls use 202.
     */
    private float curEyeValue = 0;

    public void changeEyeEffect(float value) {
        if (mAppManager != null) {
            curEyeValue = value;
            Log.e("FMDebug", "eye value:" + value);
            mAppManager.a(SCENES_EFFECT, 201, value);
        }
    }

    private boolean isEyeEffectEnable = false;

    /**
     * Loads or removes the key-201 resource. Detection is wanted whenever either the eye or the
     * face option is active, but it still depends on mEnableEffect, which goes in as the first
     * argument.
     */
    public void enableEyeEffect(String resPath, boolean enable) {
        if (mAppManager != null) {
            if (resPath != null && enable) {
                initDropCount = 0;
                isEyeEffectEnable = true;
                mAppManager.a(SCENES_EFFECT, 201, resPath);
            } else {
                isEyeEffectEnable = false;
                mAppManager.a(SCENES_EFFECT, 201);
            }
            mBeautyFace.enableDetectFace(mEnableEffect, isEyeEffectEnable || isFaceEffectEnable ? true : false);

            Log.e("FMDebug", "enableEyeEffect ok");
        }
    }

    private float curFaceValue = 0;

    public void changeFaceEffect(float value) {
        if (mAppManager != null) {
            curFaceValue = value;
            Log.e("FMDebug", "face value:" + value);
            mAppManager.a(SCENES_EFFECT, 202, value);
        }
    }

    private boolean isFaceEffectEnable = false;

    /**
     * Mirrors enableEyeEffect for key 202, and uses the same rule for switching face detection.
     */
    public void enableFaceEffect(String resPath, boolean enable) {
        if (mAppManager != null) {
            if (resPath != null && enable) {
                initDropCount = 0;
                isFaceEffectEnable = true;
                mAppManager.a(SCENES_EFFECT, 202, resPath);
            } else {
                isFaceEffectEnable = false;
                mAppManager.a(SCENES_EFFECT, 202);
            }
            mBeautyFace.enableDetectFace(mEnableEffect, isEyeEffectEnable || isFaceEffectEnable ? true : false);

            Log.e("FMDebug", "enableFaceEffect ok");
        }
    }

    /**
     * Makes the same call unInit uses for the effect scene, then sets the scene up again with the
     * size and input mode saved by init. It resets the counter, so the next three frames are held
     * back.
     */
    public void setEffectCameraOrient(int facing) {
        if (mAppManager != null) {
            mAppManager.a(new String[]{SCENES_EFFECT});
            Log.e("FMDebug", "setEffectCameraOrient before inputTexID:" + inputTexID);

            // Here facing is EFFECT_BACK_CAMERA or EFFECT_FRONT_CAMERA, not a Camera.CameraInfo
            // code; back maps to 270 degrees and front to 90, as in init. Size and input mode are
            // the ones saved by init.
            if (facing == EFFECT_BACK_CAMERA) {
                mAppManager.a(SCENES_EFFECT, 0, processImageWidth, processImageHeight, 270.0f);
            } else if (facing == EFFECT_FRONT_CAMERA) {
                mAppManager.a(SCENES_EFFECT, 0, processImageWidth, processImageHeight, 90.0f);
            }

            if (isUseTexIdInput) {
                mAppManager.a(SCENES_EFFECT, this.inputTexID, processImageWidth, processImageHeight);
            } else {
                mAppManager.a(SCENES_EFFECT, processImageWidth, processImageHeight, false);
            }
            initDropCount = 0;
        }
    }

    public void enableBeauty(boolean enable) {
        if (mBeautyFace != null) {
            mBeautyFace.enableBeautyFace(enable);
            mEnableBeauty = enable;
        }
    }

    public void setBeautySoftAndBright(int soft, int bright) {
        if (mBeautyFace != null) {
            mBeautyFace.setBeautySoftAndBright(soft, bright);
        }
    }

    /**
     * Unlike the eye and face setters, this only looks at resPath when deciding whether detection
     * is wanted.
     */
    public void enableEffect(boolean enable) {
        if (mBeautyFace != null) {
            mBeautyFace.enableDetectFace(enable, this.resPath != null ? true : false);
            mEnableEffect = enable;
        }
    }

    /**
     * Formats other than YV12 and NV21 are ignored without a message, leaving the previous preview
     * parameters in place.
     */
    public void setPreviewParams(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int format, int cameraFacing) {
        if (mBeautyFace != null) {
            if (format == ImageFormat.YV12 || format == ImageFormat.NV21) {
                Log.e("FMDebug", "mBeautyFace cameraFacing:" + cameraFacing);
                mBeautyFace.setPreviewParams(srcWidth, srcHeight, dstWidth, dstHeight, format, cameraFacing);
            }
        }
    }

    /**
     * Process and updateRender check the same condition, so the three must be changed together. In
     * buffer mode, turning effects on is enough; in texture mode an effect, eye or face resource
     * must also be loaded.
     */
    public boolean effectIsEnabled() {
        return mEnableEffect && (isUseTexIdInput == false || resPath != null || isEyeEffectEnable || isFaceEffectEnable);
    }

    /**
     * Events 10 and 11 are sent only when this state changes, so a face that stays in view
     * produces one event, not one per frame.
     */
    int isFaceDetectedState = 0;//0.unknow;1.haveface;2.nonface;

    /**
     * Returns 0 except in texture mode once the first three frames have passed, when it returns
     * c()'s result. In buffer mode the result is written back into the caller's buffer, which must
     * be a full frame.
     */
    public int Process(byte[] buffer) {
        ArrayList<FaceDetectResult> faces;
        int isDrawFrame = 0;
        if (mBeautyFace != null && (mEnableBeauty || (mEnableEffect && (isUseTexIdInput == false || resPath != null || isEyeEffectEnable || isFaceEffectEnable)))) {
            faces = mBeautyFace.beautyFaceDetectProcess(buffer);
            // Faces are only passed on when effects are turned on; with beauty alone the detection
            // result goes no further than this test.
            if (faces != null && faces.size() != 0 && mEnableEffect) {
                if (isFaceDetectedState == 0 || isFaceDetectedState == 2) {
                    isFaceDetectedState = 1;
                    if (mEventHandler != null) {
                        mEventHandler.sendEmptyMessage(10);
                    }
                }
                // Copies each detection into the form mAppManager takes: the outline points, the
                // pitch, roll and yaw angles, and the box stored in field e.
                ArrayList<com.elrerix.mengine.a.a_2> alignedFaces = new ArrayList<com.elrerix.mengine.a.a_2>();
                for (int i = 0; i < faces.size(); i++) {
                    int[] points = faces.get(i).faceOutlinePoints;
                    Rect bounds = new Rect();
                    bounds.left = faces.get(i).left;
                    bounds.top = faces.get(i).top;
                    bounds.right = faces.get(i).right;
                    bounds.bottom = faces.get(i).bottom;
                    com.elrerix.mengine.a.a_2 face = new com.elrerix.mengine.a.a_2(points, faces.get(i).pitch, faces.get(i).roll, faces.get(i).yaw);
                    face.e = bounds;
                    alignedFaces.add(face);
                }
                if (mAppManager != null) {
                    if (isUseTexIdInput) {
                        mAppManager.a(SCENES_EFFECT, (ByteBuffer) null, alignedFaces);
                        if (initDropCount > 2) {
                            return mAppManager.c(SCENES_EFFECT);
                        }
                        // the first frames after (re)initialization are rendered but not reported
                        mAppManager.c(SCENES_EFFECT);
                        initDropCount++;
                        return isDrawFrame;
                    } else {
                        if (cutOffset > 0) {
                            // Copies only the kept Y rows and the matching chroma rows, one after
                            // the other, so the buffer holds a smaller frame of processImageHeight
                            // rows.
                            camDataBuffer.rewind();
                            camDataBuffer.put(buffer, srcImageCutYOffset, dstImageCutYSize);
                            camDataBuffer.put(buffer, srcImageCutUVOffset, dstImageCutUVSize);
                            mAppManager.a(SCENES_EFFECT, camDataBuffer, alignedFaces);
                            mAppManager.a(SCENES_EFFECT, camDataBuffer);
                            camDataBuffer.order(ByteOrder.nativeOrder());
                            // The puts above left the position at the end of the buffer; without
                            // moving it back to 0 the gets below would fail with
                            // BufferUnderflowException.
                            camDataBuffer.position(0);
                            // The result goes back to the same offsets it came from, so the 56
                            // trimmed rows at the top and bottom keep their original pixels.
                            // During the first three frames the caller's buffer is not changed at
                            // all.
                            if (initDropCount > 2) {
                                camDataBuffer.get(buffer, srcImageCutYOffset, dstImageCutYSize);
                                camDataBuffer.get(buffer, srcImageCutUVOffset, dstImageCutUVSize);
                            } else {
                                initDropCount++;
                            }
                        }
                        else {
                            camDataBuffer.rewind();
                            // Without a crop, the caller's array must be no longer than width ×
                            // height × 3/2, or put throws BufferOverflowException.
                            camDataBuffer.put(buffer);
                            mAppManager.a(SCENES_EFFECT, camDataBuffer, alignedFaces);
                            mAppManager.a(SCENES_EFFECT, camDataBuffer);
                            camDataBuffer.order(ByteOrder.nativeOrder());
                            camDataBuffer.position(0);
                            if (initDropCount > 2) {
                                camDataBuffer.get(buffer);
                            } else {
                                initDropCount++;
                            }
                        }
                    }
                }
            } else if (resPath != null || isEyeEffectEnable || isFaceEffectEnable) {
                // Runs when no face was found, or when effects are turned off but a resource is
                // still loaded. The frame still goes through with a null face list so the loaded
                // effect keeps drawing.
                if (isFaceDetectedState == 0 || isFaceDetectedState == 1) {
                    isFaceDetectedState = 2;
                    if (mEventHandler != null) {
                        mEventHandler.sendEmptyMessage(11);
                    }
                }
                if (mAppManager != null) {
                    if (isUseTexIdInput) {
                        mAppManager.a(SCENES_EFFECT, (ByteBuffer) null, null);
                        if (initDropCount > 2) {
                            return mAppManager.c(SCENES_EFFECT);
                        }
                        mAppManager.c(SCENES_EFFECT);
                        initDropCount++;
                        return isDrawFrame;
                    } else {
                        if (cutOffset > 0) {
                            camDataBuffer.rewind();
                            camDataBuffer.put(buffer, srcImageCutYOffset, dstImageCutYSize);
                            camDataBuffer.put(buffer, srcImageCutUVOffset, dstImageCutUVSize);
                            mAppManager.a(SCENES_EFFECT, camDataBuffer, null);
                            mAppManager.a(SCENES_EFFECT, camDataBuffer);
                            camDataBuffer.order(ByteOrder.nativeOrder());
                            camDataBuffer.position(0);
                            if (initDropCount > 2) {
                                camDataBuffer.get(buffer, srcImageCutYOffset, dstImageCutYSize);
                                camDataBuffer.get(buffer, srcImageCutUVOffset, dstImageCutUVSize);
                            } else {
                                initDropCount++;
                            }
                        } else {
                            camDataBuffer.rewind();
                            camDataBuffer.put(buffer);
                            mAppManager.a(SCENES_EFFECT, camDataBuffer, null);
                            mAppManager.a(SCENES_EFFECT, camDataBuffer);
                            camDataBuffer.order(ByteOrder.nativeOrder());
                            camDataBuffer.position(0);
                            if (initDropCount > 2) {
                                camDataBuffer.get(buffer);
                            } else {
                                initDropCount++;
                            }
                        }
                    }
                }
            } else {
                // no face and no effect loaded: texture input still has to be passed through
                if (isUseTexIdInput) {
                    mAppManager.a(SCENES_EFFECT, (ByteBuffer) null, null);
                    if (initDropCount > 2) {
                        return mAppManager.c(SCENES_EFFECT);
                    }
                    mAppManager.c(SCENES_EFFECT);
                    initDropCount++;
                    return isDrawFrame;
                }
            }
            // Runs for every buffer-path frame in YV12, including beauty-only frames; texture-path
            // frames have already returned before reaching it.
            if (imageFormat == ImageFormat.YV12)
                mBeautyFace.yuvRevertProcess(buffer);
        }
        return isDrawFrame;
    }

    /**
     * Clears the gift scene and also drops the listener and the handler along with any queued
     * messages, so effect events stop too until setEffectEventListener is called again.
     */
    public void unInitGift() {
        Log.e("FMDebug", " ElreRixEffect unInitGift test 222");
        isGiftEffect = false;
        if (mAppManager != null) {
            Log.e("FMDebug", "unInitGift.mAppManager " + mAppManager);
            mAppManager.a(new String[]{SCENES_GIFT});
        }
        mEffectEventListener = null;

        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
        mEventHandler = null;

        isGiftThreadRuning = false;

        isGiftEffectDelayFlag = false;
    }

    private int initDropCount = 0;
    private boolean isEffectInited = false;

    /**
     * mAppManager is kept, not set to null, so the next init reuses it. isFaceDetectedState is not
     * reset, and init works out cutOffset again.
     */
    public void unInit() {
        Log.e("FMDebug", " ElreRixEffect unInit");
        if (mAppManager != null) {
            Log.e("FMDebug", "this.mAppManager.release():" + this.mAppManager);
            mAppManager.a(new String[]{SCENES_EFFECT});
            mAppManager.e();
        }
        mEyeIsBlink = false;
        mMouthIsOpen = false;
        mEffectEventListener = null;
        isGiftPlaying = false;

        mEnableEffect = false;
        mEnableBeauty = false;
        isEyeEffectEnable = false;
        isFaceEffectEnable = false;
        if (mBeautyFace != null) {
            mBeautyFace.enableDetectFace(false, false);
        }

        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
        mEventHandler = null;
        cutOffset = 0;
        isEffectInited = false;
        if (curMusicPath != null) {
            FMAudioPlayer.getInstance().release(curMusicPath);
            curMusicPath = null;
        }
    }

    /**
     * Loading replaces the scene's settings, so the saved face and eye values are applied again
     * before message 2 is sent.
     */
    public void onEffectLoadComplete(String scense) {
        Log.e("FMDebug", "onEffectLoadComplete scense:" + scense);
        if (isFaceEffectEnable) {
            mAppManager.a(SCENES_EFFECT, 202, curFaceValue);
        }
        if (isEyeEffectEnable) {
            mAppManager.a(SCENES_EFFECT, 201, curEyeValue);
        }
        if (mEventHandler != null)
            mEventHandler.sendEmptyMessage(2);
    }

    public void onEffectLoadError(String scense) {
        Log.e("FMDebug", "onEffectLoadError scense:" + scense);
        if (mEventHandler != null)
            mEventHandler.sendEmptyMessage(3);
    }

    /**
     * Message 1 carries the callback's second string unchanged in obj.
     */
    @Override
    public void onMessage(String scense, String s1) {
        Log.e("FMDebug", "onMessage scense:" + scense + " s1:" + s1);
        if (mEventHandler != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = s1;
            mEventHandler.sendMessage(msg);
        }
    }

    /**
     * Expects JSON with "audioPath" (relative to resPath) and "loop" (1 means loop). For example,
     * resPath "/fx/a" with {"audioPath":"m.mp3","loop":1} plays "/fx/a/m.mp3" on loop. Nothing
     * happens while resPath is null.
     */
    @Override
    public void onAudio(String scense, String data) {
        Log.e("FMDebug", "onAudio data:" + data);
        synchronized (this) {
            try {
                JSONObject obj = null;
                obj = new JSONObject(data);
                String audioPath = obj.getString("audioPath");
                if (this.resPath != null) {
                    String newMusicPath = this.resPath + "/" + audioPath;
                    // The previous sound is released only when the path differs; if "loop" is
                    // missing, curMusicPath has already been replaced before the JSONException and
                    // nothing starts.
                    if (curMusicPath != null && !curMusicPath.equals(newMusicPath)) {
                        FMAudioPlayer.getInstance().release(curMusicPath);
                    }
                    curMusicPath = newMusicPath;
                    isCurMusicLoop = obj.getInt("loop") == 1 ? true : false;
                    if (!isCurMusicStoped)
                        FMAudioPlayer.getInstance().start(curMusicPath, isCurMusicLoop);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFaceDetectSize(String scense, int size) {

    }

    /**
     * Sends 4 or 5 only when the mouth state changes; the index argument is ignored, so every face
     * feeds one shared flag.
     */
    public void onPersonActionMouthOpen(String scense, int index, boolean isMouthOpen) {
        if (mMouthIsOpen != isMouthOpen) {
            mMouthIsOpen = isMouthOpen;
            if (mEventHandler != null) {
                if (mMouthIsOpen) {
                    mEventHandler.sendEmptyMessage(4);
                } else {
                    mEventHandler.sendEmptyMessage(5);
                }
            }
        }
    }

    /**
     * Same pattern as the mouth callback, with 6 for blink and 7 for its end.
     */
    public void onPersonActionEyeBlink(String scense, int index, boolean isEyeBlink) {
        if (mEyeIsBlink != isEyeBlink) {
            mEyeIsBlink = isEyeBlink;
            if (mEventHandler != null) {
                if (mEyeIsBlink) {
                    mEventHandler.sendEmptyMessage(6);
                } else {
                    mEventHandler.sendEmptyMessage(7);
                }
            }
        }
    }

    /**
     * After message 9, a sound that does not loop is released; a looping sound keeps playing.
     */
    public void onEffectBoutPlayComplete(String scense) {
        Log.e("FMDebug", "effectBoutPlayComplete scense:" + scense);
        if (mEventHandler != null) {
            Message msg = Message.obtain();
            msg.what = 9;
            mEventHandler.sendMessage(msg);
        }
        synchronized (this) {
            if (curMusicPath != null && !isCurMusicLoop) {
                FMAudioPlayer.getInstance().release(curMusicPath);
                curMusicPath = null;
            }
        }
    }

    /**
     * Clearing isGiftPlaying is what lets setGiftEffectResPath accept the next gift.
     */
    public void onEffectPlayComplete(String scense) {
        Log.e("FMDebug", "effectPlayFinish scense:" + scense);
        if (mEventHandler != null) {
            Message msg = Message.obtain();
            msg.what = 8;
            mEventHandler.sendMessage(msg);
        }

        isGiftPlaying = false;
    }

    public void onTouchTriggered(String scense, int touchType, String s1) {

    }

    /**
     * Sends the same message 8 as a normal finished play, but only if an engine exists. resPath
     * stays set, so Process and effectIsEnabled still act as if an effect were loaded.
     */
    public void clearCurEffect() {
        isGiftPlaying = false;
        Log.e("FMDebug", "Effect clearCurEffect call");
        if (mAppManager != null) {
            if (curMusicPath != null) {
                FMAudioPlayer.getInstance().release(curMusicPath);
                curMusicPath = null;
            }
            mAppManager.d(SCENES_EFFECT);
            if (mEventHandler != null) {
                Message msg = Message.obtain();
                msg.what = 8;
                mEventHandler.sendMessage(msg);
            }
        }
    }

    public void updateTextureId(int textureId) {
        if (mAppManager != null && isEffectInited)
            mAppManager.b(SCENES_EFFECT, textureId, 0, 0);
    }

    public void updateRender() {
        if (mAppManager != null && mEnableEffect && (isUseTexIdInput == false || resPath != null || isEyeEffectEnable || isFaceEffectEnable))
            mAppManager.e();
    }

    /**
     * Returns null before init and after finalRelease, so callers must check for null before
     * locking on it.
     */
    public Object getRenderThreadLock() {
        return mAppManager != null ? mAppManager.f() : null;
    }

    public class ElreRixEffectExeption extends Exception{

    }

    /**
     * Does the same release steps as finalRelease; the null checks mean these steps are skipped if
     * finalRelease has already run.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mAppManager != null) {
            mAppManager.d();
            mAppManager = null;
        }
        if (mBeautyFace != null) {
            mBeautyFace.unInitBeautyFaceDetect();
            mBeautyFace.release();
            mBeautyFace = null;
        }

        Log.e("FMDebug", " ElreRixEffect finalize");
    }

    /**
     * Clears the static instance so that the next getInstance builds a new object. Any code still
     * holding this object finds null fields, and most methods check those fields first, so they do
     * nothing.
     */
    public void finalRelease() {

        if (mAppManager != null) {
            mAppManager.d();
            mAppManager = null;
        }
        if (mBeautyFace != null) {
            mBeautyFace.unInitBeautyFaceDetect();
            mBeautyFace.release();
            mBeautyFace = null;
        }
        instance = null;
        Log.e("FMDebug", " ElreRixEffect finalRelease");
    }
}

/*
 * Runs SenseTime beauty, filter, sticker and face detection over camera frames, and exposes the
 * work through a ServerCallback and an empty ClientCallback. Setup has an order: initResources
 * picks features from a bit mask and creates the native wrappers, setFrameParams records frame
 * size and format, initCommonContext posts the human-action model load to a private looper thread,
 * and initGlResources creates native instances and output textures sized from the frame.
 * processFrame then turns the input into a texture through the FrameSource, runs beauty and then
 * the stream filter, and returns the texture written by the last stage that succeeded. State is
 * shared through the outer class's fields; only humanActionReady is volatile, and the native
 * human-action handle is guarded by humanActionLock. release tears everything down and resets the
 * init flags.
 */
package sensetime;

import android.content.Context;
import android.graphics.ImageFormat;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.meelivevideo.AdaptConfigMgr;
import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.STMobileStickerNative;
import com.sensetime.stmobile.STMobileStreamFilterNative;
import com.sensetime.stmobile.model.STHumanAction;
import sensetime.glutils.GlTextureUtils;
import sensetime.util.ModelPathProvider;
import sensetime.util.SenseLog;

import java.nio.ByteBuffer;

public class SenseTimeImpl {
    private Context context;
    private ClientCallback clientCallback;
    private ServerCallback serverCallback;

    /**
     * Feature bit mask from initResources: 1 human action, 2 face sticker, 4 filter, 8 beauty, 32
     * second sticker. initCommonContext and initGlResources read it, so initResources must run
     * before them.
     */
    private int enabledFeatures = 0;
    private FrameSource frameSource;
    /**
     * With no context the asset model is off, so initHumanAction loads from modelPath instead.
     */
    public SenseTimeImpl(){
        this(null);
        this.useAssetModel = false;
    }

    public SenseTimeImpl(Context context){
        this.context = context;
        this.useAssetModel = context != null;
        this.clientCallback = new DefaultClientCallback();
        this.serverCallback = new ServerCallbackImpl();
        // The thread is started before getLooper is called, and getLooper blocks until run has
        // created the looper, so the handler is bound to that thread once construction ends.
        this.renderThread = new RenderThread(this.getClass().getSimpleName());
        this.renderThread.start();
        this.handler = new Handler(this.renderThread.getLooper());
    }

    private int orientation;
    private Object stateLock = new Object();
    private boolean beautifyEnabled = false;
    private boolean stickerEnabled = false;
    private boolean animalStickerEnabled = false;
    private boolean filterEnabled = false;
    private boolean frameFlipEnabled = true;
    private boolean mirrored = false;
    /**
     * Mirrors the values set in initBeauty: slots 0 to 2 hold native ids 1, 3 and 4, and slots 3
     * to 5 hold ids 5, 6 and 7. processFrame runs face detection only when one of slots 3 to 5 is
     * above zero.
     */
    private float[] beautyParams = new float[8];
    /**
     * filterStrength is the value the native filter last received, and targetFilterStrength is the
     * requested one; the next processFrame copies it over when they differ.
     */
    private float filterStrength = 0.5f;
    private float targetFilterStrength = 0.5f;
    private int[] beautyParamIds = new int[]{1, 3, 4, 5, 6, 7};
    private boolean triggerEnabled = false;
    private boolean resourceInited = false;
    private int[] beautifyTexture;
    private int[] filterTexture;
    private int[] faceStickerTexture;
    private int imageFormat;
    private int rotationAngle; // the rotation angle of image frame
    private int outputWidth;
    private int outputHeight;
    private boolean useAssetModel = false;
    private boolean glContextInited = false;

    private boolean beautifyReady = false;
    private boolean filterReady = false;
    private boolean faceStickerReady = false;
    /**
     * Volatile because the render thread sets it after the model load, while detectHumanAction
     * reads it on the caller's thread.
     */
    private volatile boolean humanActionReady = false;
    private boolean commonContextInited = false;
    private boolean paramsInited = false;
    private STMobileHumanActionNative humanAction;
    private STBeautifyNative beautify;
    private STMobileStickerNative faceSticker;
    private STMobileStickerNative secondSticker;
    /**
     * updateTriggerAction sets or widens it, and detectHumanAction sets it to 1 before each
     * detect.
     */
    private long triggerAction;
    private int frameHeight;
    private int frameWidth;
    private STHumanAction lastHumanAction;
    private GlContext glContext;
    private String stickerPath;
    private String modelPath;
    private byte[] yuvBuffer;
    private STMobileStreamFilterNative streamFilter;
    private String filterStyle;
    /**
     * The requested style; processFrame pushes it to the native filter when it differs from
     * filterStyle.
     */
    private String pendingFilterStyle;
    private String humanActionTag;
    /**
     * One instance is reused for every beautify call rather than allocated per frame.
     */
    private STHumanAction beautyHumanAction = new STHumanAction();
    /**
     * Guards humanAction between the posted model load and release, so the handle is not destroyed
     * while createInstance runs.
     */
    private final Object humanActionLock = new Object();
    private STMobileStickerNative.a_2 stickerCallback =
            new STMobileStickerNative.a_2() {
            };

    private class DefaultClientCallback extends ClientCallback.ClientCallbackBase {

    }

    private class ServerCallbackImpl extends ServerCallback.ServerCallbackBase {
        private boolean paramsLoaded = false;
        /**
         * Detection stays off until setHumanActionEnabled(true) is called, even after the model is
         * ready.
         */
        private boolean humanActionEnabled = false;

        @Override
        public void setGlContext(GlContext ctx) {
            glContext = ctx;
        }

        @Override
        public void initCommonContext(FrameParams params) {
            // The model load is posted to the render thread, so it finishes after this returns.
            // humanActionReady is set only once the model has loaded.
            if(commonContextInited){
                return;
            }
            if ((enabledFeatures & 1) == 1) {
                SenseTimeImpl.this.initHumanAction();
            }
            // Marked done as soon as the load is queued, so later calls return at the top without
            // posting a second load, even if that load then fails.
            commonContextInited = true;
            SenseLog.info("initCommonCtx is ok!");
        }

        @Override
        public void setFrameParams(FrameParams params) {
            // Frame settings are taken once; release clears paramsInited so new settings can be
            // applied afterwards.
            if(paramsInited){
                return;
            }
            if (params != null) {
                frameWidth = params.width;
                frameHeight = params.height;
                imageFormat = params.imageFormat;
                rotationAngle = params.rotationAngle;
                outputWidth = params.outputWidth;
                outputHeight = params.outputHeight;
                // YUV 4:2:0 sized buffer: width*height luma plus half that again. For example,
                // 1280x720 gives 921600 + 460800 = 1382400 bytes.
                yuvBuffer = new byte[frameWidth * frameHeight * 3 / 2];
                mirrored = params.mirrored;
                // This orientation value is passed to humanActionDetect; setOrientation later
                // overwrites it together with mirrored.
                if (params.mirrored) {
                    orientation = 3;
                } else {
                    orientation = 1;
                }

                paramsInited = true;
                SenseLog.info("initParams OK!");
            } else {
                // A null params leaves paramsInited false, so a later call can still succeed.
                SenseLog.error("initParams error, param obj is null!");
            }
        }

        @Override
        public void initGlResources(FrameParams params) {
            if(glContextInited){
                return;
            }

            //init beauty
            if ((enabledFeatures & 8) == 8) {
                // The three helpers size their output textures from frameWidth and frameHeight, so
                // setFrameParams must run first. Each uses the native wrapper that initResources
                // made under the same bit.
                SenseTimeImpl.this.initBeauty();
            }
            //init camera effect
            if ((enabledFeatures & 2) == 2) {
                SenseTimeImpl.this.initFaceSticker();
            }
            //init filter
            if ((enabledFeatures & 4) == 4) {
                SenseTimeImpl.this.initFilter();
            }
            // Set even when a native createInstance fails, so a failed effect is not retried until
            // release clears the flag.
            glContextInited = true;
            SenseLog.info("initOpenGlESCtx is ok!");
        }

        @Override
        public void setOrientation(int facing, int orientation) {
            // The second argument becomes rotationAngle; only facing 1 mirrors, and any other
            // value is handled as the back camera.
            rotationAngle = orientation;
            if (facing == 1) {
                //front
                mirrored = true;
                SenseTimeImpl.this.orientation = 3;
            } else {
                //back
                mirrored = false;
                SenseTimeImpl.this.orientation = 1;
            }

        }

        /**
         * Human action detection
         */
        @Override
        public STHumanAction detectHumanAction(byte[] data){
            STHumanAction humanAction1 = null;
                // Needs both the loaded model and the enable flag; otherwise it returns null and
                // leaves lastHumanAction as it was.
                if (humanActionReady && humanActionEnabled) {
                    triggerAction = 1;//ST_MOBILE_FACE_DETECT
                    // Uses the orientation chosen from the mirror setting and the frame size from
                    // setFrameParams.
                    humanAction1 = humanAction.humanActionDetect(
                            data,
                            3,
                            triggerAction,
                            orientation,
                            frameWidth, frameHeight);
                    if (humanAction1 != null) {
                        lastHumanAction = humanAction1;

                        if (resultListener != null) {
                            // The listener is told only when field c is positive, with the a field
                            // of the first b entry as the id and -20000 as the module id.
                            if (humanAction1.c > 0) {
                                long id = humanAction1.b[0].a;
                                resultListener.onHumanActionResult(-20000, humanActionTag, id);
                            }
                        }
                    }
                }
            return humanAction1;
        }

        @Override
        public void setHumanActionEnabled(boolean humanActionEnabled) {
            this.humanActionEnabled = humanActionEnabled;
            Log.e("jdoe", "HumanActionDetectFlag---------> " + this.humanActionEnabled);
        }

        @Override
        public boolean isBeautifyReady() {
            return SenseTimeImpl.this.beautifyReady;
        }

        @Override
        public boolean isFilterReady() {
            return SenseTimeImpl.this.filterReady;
        }

        @Override
        public int processFrame(byte[] data, int textureIn) {
            int textureOut = -1;
            int ret = 0;
            if (textureIn != -1) {
                // A texture input goes through renderTexture; otherwise renderBuffer uploads the
                // raw bytes, with the flag true for any format other than NV21. frameSource must
                // be set before the first frame.
                textureIn = frameSource.renderTexture(textureIn);
            } else {
                textureIn = frameSource.renderBuffer(imageFormat != ImageFormat.NV21, ByteBuffer.wrap(data), null);
            }
            STHumanAction info = null;
            //process beauty here
            if (beautifyEnabled) {
                // Detection runs only for slots 3 to 5. With initBeauty's defaults these are zero,
                // so info stays null and beautify gets no face data.
                boolean needFaceInfo = beautyParams[3] > 0 || beautyParams[4] > 0 || beautyParams[5] > 0;
                if(needFaceInfo){
                    info = this.detectHumanAction(data);
                }
                if (beautifyReady) {
                    // Writes into beautifyTexture[0]; a non-zero ret falls back to the unprocessed
                    // input so the frame still goes out.
                    ret = beautify.processTexture(textureIn, frameWidth, frameHeight, 0,
                            info, beautifyTexture[0], beautyHumanAction);
                    if (ret == 0) {
                        textureOut = beautifyTexture[0];
                    } else {
                        textureOut = textureIn;
                    }

                    if (resultListener != null) {
                        resultListener.onBeautifyResult(ret);
                    }
                } else {
                    // Beauty is on but createInstance failed or has not run yet, so the input
                    // passes straight to the filter stage.
                    textureOut = textureIn;
                }
            } else {
                textureOut = textureIn;
            }

            if (filterEnabled) {
                if (filterReady) {
                    // filterStyle is non-null here because initFilter sets it before filterReady
                    // can become true.
                    if (!filterStyle.equals(pendingFilterStyle)) {
                        filterStyle = pendingFilterStyle;
                        streamFilter.setStyle(filterStyle);
                    }
                    if (filterStrength != targetFilterStrength){
                        filterStrength = targetFilterStrength;
                        streamFilter.setParam(0, filterStrength);
                    }

                    // On failure textureOut keeps the beauty output, so a filter error drops only
                    // the filter.
                    ret = streamFilter.processTexture(textureOut, frameWidth, frameHeight, filterTexture[0]);
                    if (ret == 0) {
                        textureOut = filterTexture[0];
                    }

                    //propagate the result
                    if (resultListener != null) {
                        // Reported on every frame while the filter is ready, whether or not
                        // processTexture succeeded.
                        resultListener.onFilterChanged(filterStyle, filterStrength);
                    }
                }
            }

            // For example, beauty and filter both succeeding gives filterTexture[0], a failing
            // filter gives beautifyTexture[0], and with neither enabled the texture from
            // frameSource is returned.
            return textureOut;
        }

        @Override
        public void release() {
            SenseTimeImpl.this.release();
        }
    }

    private class RenderThread extends Thread {
        int threadId = -1;
        int priority = 0;

        public RenderThread(String name) {
            super(name);
        }

        public void run() {
            // threadId is -1 until run starts, and becomes -1 again after loop returns.
            threadId = Process.myTid();
            Looper.prepare();

            // Setting the looper under the thread's monitor and notifying wakes any getLooper call
            // waiting below.
            synchronized (this) {
                looper = Looper.myLooper();
                this.notifyAll();
            }

            try {
                // Priority stays at 0 unless the field is changed before start; a failure is only
                // printed.
                Process.setThreadPriority(priority);
            } catch (Exception e) {
                e.printStackTrace();
            }

            onThreadStarted();

            Looper.loop();
            threadId = -1;
        }

        protected void onThreadStarted() {
        }

        public Looper getLooper() {
            if (!isAlive()) {
                return null;
            }

            // If the thread has been started, wait until the looper has been created.
            synchronized (this) {
                // Rechecks isAlive so that a thread dying before it creates its looper does not
                // leave callers waiting forever; interrupts are ignored and the wait resumes.
                while (isAlive() && looper == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            return looper;
        }

        public boolean quitLooper() {
            Looper l = getLooper();
            if (l != null) {
                l.quit();
                return true;
            } else {
                return false;
            }
        }


        public boolean quitLooperSafely() {
            Looper l = getLooper();
            if (l != null) {
                // Below API 18 nothing is quit here, yet true is still returned; release calls
                // quitLooper on those versions instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    l.quitSafely();
                }
                return true;
            } else {

                return false;
            }
        }

        Looper looper;

    }

    private RenderThread renderThread;
    private Handler handler;

    public ClientCallback getClientCallback() {
        return this.clientCallback;
    }

    public ServerCallback getServerCallback() {
        return this.serverCallback;
    }


    /**
     * Initializes sensetime resource.
     */
    public void initResources(int supportedFeatures) {
        // Runs once until release() clears resourceInited. enabledFeatures is replaced on each run.
        if (this.resourceInited) {
            return;
        }
        SenseLog.info("Sense time resource inited!");

        this.enabledFeatures = supportedFeatures;

        if ((enabledFeatures & 1) == 1) {
            // Created only when AdaptConfigMgr reports camera effect support; if it does not,
            // initHumanAction finds a null handle and returns without loading.
            if( humanAction== null && AdaptConfigMgr.getInstance().getSupportCameraEffect()){
                humanAction = new STMobileHumanActionNative();
            }
        }

        if ((enabledFeatures & 2) == 2) {
            if (faceSticker == null) {
                faceSticker = new STMobileStickerNative();
            }
        }

        if((enabledFeatures & 32) == 32){
            if(secondSticker == null){
                secondSticker = new STMobileStickerNative();
            }
        }

        if ((enabledFeatures & 8) == 8) {
            if (beautify == null) {
                beautify = new STBeautifyNative();
        // beautifyEnabled turns on only when the wrapper is newly created here.
        beautifyEnabled = true;
            }
        }
        if ((enabledFeatures & 4) == 4) {
            // Unlike the other wrappers, this one is created with no null check.
            streamFilter = new STMobileStreamFilterNative();
            filterEnabled = true;
        }
        resourceInited = true;
    }

    private void initHumanAction(){
        if(handler == null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                // With useAssetModel the path comes from ModelPathProvider; otherwise modelPath is
                // used.
                String needCheckPath = modelPath;
                if (useAssetModel) {
                    needCheckPath = ModelPathProvider.getModelPath(context);
                }
                // An empty path is logged, but the load still goes ahead, and a failure reaches
                // the listener through onHumanActionError.
                if (TextUtils.isEmpty(needCheckPath)) {
                    SenseLog.error("initHumanAction error, the model path is null!");
                }
                int config = 131184;
                synchronized (humanActionLock) {
                    // release may already have destroyed and cleared the handle; this check under
                    // the lock skips the load in that case.
                    if (humanAction == null) {
                        return;
                    }
                    ret = humanAction.createInstance(needCheckPath, config);
                    SenseLog.debug("The result for createInstance for human_action is " + ret);
                    if (ret == 0) {
                        humanAction.setParam(4, 2.0f);
                        humanActionReady = true;
                    } else {
                        if(resultListener != null){
                            resultListener.onHumanActionError("Init human acton error", ret);
                        }
                    }
                }
            }
        });
    }

    private void initFaceSticker() {
        // ret 0 marks the sticker ready and updates triggerAction from it; on failure the texture
        // is still created and the result still reported.
        int ret = faceSticker.a(context, stickerPath);
        if (ret == 0) {
            faceStickerReady = true;
            updateTriggerAction(faceSticker);
        }
        if (faceStickerTexture == null) {
            faceStickerTexture = new int[1];
            GlTextureUtils.createTexture(frameWidth, frameHeight, faceStickerTexture, GLES20.GL_TEXTURE_2D);
        }
        SenseLog.debug("The result for create face sticker instance is " + ret);
        if (resultListener != null) {
            resultListener.onStickerResult(-10000, "Init Face sticker", ret);
        }

        STMobileStickerNative.a(stickerCallback);
    }

    private void initBeauty() {
        int ret = beautify.createInstance();
        if (ret == 0) {
            beautifyReady = true;
            //默认只使用美白、红润、磨皮
            beautify.setParam(1, 0.36f);
            beautify.setParam(3, 0.74f);
            beautify.setParam(4, 0.02f);
            beautify.setParam(5, 0f);
            beautify.setParam(6, 0f);
            beautify.setParam(7, 0f);
            beautyParams[0] = 0.36f;
            beautyParams[1] = 0.74f;
            beautyParams[2] = 0.02f;
            beautyParams[3] = 0f;
            beautyParams[4] = 0f;
            beautyParams[5] = 0f;
        }

        // The output texture is allocated once; release does not clear the array, so a later
        // initBeauty reuses it.
        if (beautifyTexture == null) {
            beautifyTexture = new int[1];
            GlTextureUtils.createTexture(frameWidth, frameHeight, beautifyTexture, GLES20.GL_TEXTURE_2D);
        }
        if (resultListener != null) {
            resultListener.onBeautyInit("InitBeauty", ret);
        }
        SenseLog.debug("the result is for initBeautify " + ret);
    }

    private void initFilter() {
        // The applied and pending styles both start empty, so processFrame sees no change until
        // pendingFilterStyle is set to something else.
        filterStyle = "";
        pendingFilterStyle = "";

        int ret = streamFilter.createInstance();
        if (ret == 0) {
            filterReady = true;
            streamFilter.setStyle(filterStyle);
            // The requested strength is pushed at once, so filterStrength and targetFilterStrength
            // match after a successful create.
            filterStrength = targetFilterStrength;
            streamFilter.setParam(0, filterStrength);
        }

        if (filterTexture == null) {
            filterTexture = new int[1];
            GlTextureUtils.createTexture(frameWidth, frameHeight, filterTexture, GLES20.GL_TEXTURE_2D);
        }
        if(resultListener != null){
            resultListener.onFilterInit("Init filter", ret);
        }
    }

    private void updateTriggerAction(STMobileStickerNative stmsn) {
        // Without triggers the value is a fixed 96. With triggers the sticker's supported bits are
        // OR-ed in and never cleared here; for example, a value of 1 with supported bits 6 becomes
        // 7.
        if (!triggerEnabled) {
            triggerAction = 96L;
        } else {
            long supportedTriggers = stmsn.getTriggerAction();
            triggerAction |= supportedTriggers;
        }
    }

    public void release(){
        // The looper is quit and the handler dropped. Nothing in this class creates another
        // handler, so initHumanAction returns without loading after this.
        if (this.renderThread!= null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                this.renderThread.quitLooperSafely();
            } else {
                this.renderThread.quitLooper();
            }
            this.handler = null;
            this.renderThread = null;
        }

        // After release, getClientCallback and getServerCallback return null.
        this.context = null;
        this.clientCallback = null;
        this.serverCallback = null;
        this.frameSource = null;
        this.resultListener = null;
        this.glContext = null;
        this.beautifyReady = false;
        this.filterReady = false;
        this.faceStickerReady = false;
        this.humanActionReady = false;

        if(this.beautify != null){
            this.beautify.destroyBeautify();
            this.beautify = null;
        }

        if(this.faceSticker != null){
            this.faceSticker.a();
            this.faceSticker = null;
        }

        // Only the human-action handle is destroyed under its lock, which keeps out a model load
        // still running on the render thread.
        synchronized (this.humanActionLock) {
            // cleared again here: a model load that was under the lock may have set it
            this.humanActionReady = false;
            if(this.humanAction != null){
                this.humanAction.destroyInstance();
                this.humanAction = null;
            }
        }

        if(this.streamFilter != null){
            this.streamFilter.destroyInstance();
            this.streamFilter = null;
        }
        // Clearing these flags lets initResources, setFrameParams, initCommonContext and
        // initGlResources run again.
        this.paramsInited = false;
        this.resourceInited = false;
        this.commonContextInited= false;
        this.glContextInited = false;
        SenseLog.info("Sense time is released!");
    }

    private ResultListener resultListener;

    /**
     * Must be set before processFrame, which passes every input through it; release clears it.
     */
    public void setFrameSource(FrameSource frameSource){
        this.frameSource = frameSource;
    }
}

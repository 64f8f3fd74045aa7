/*
 * Runs camera or screen capture and drives streaming and MP4 recording through paired AudioSender
 * and VideoSender objects. A small state machine gates everything: startPreview or initScreenLive
 * moves it to Running, starting a send moves it to Preparing, and it reaches Sending either when
 * the sender reports NETWORK_PREPARED (stream URLs) or at once when recording. Stopping releases
 * both senders and returns the state to Running, so a session can be rebuilt, as onVideoEvent does
 * after network errors. The same object listens for connectivity broadcasts and sender events, and
 * it forwards many file-editing calls to VideoEffect and effect calls to ElreRixEffect and
 * ElreRixGift.
 */
package com.quavatro.meelivevideo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.elrerix.mengine.a.b;
import com.quavatro.meelivevideo.AdaptConfigMgr;
import com.quavatro.meelivevideo.AdaptFeature;
import com.quavatro.meelivevideo.AdaptReqCallback;
import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sensetime.SenseTimeImpl;

/**
 * The instance is both the connectivity receiver registered in startPreview and the event listener
 * handed to VideoSender, ScreenCapturer and MediaCamera. Network changes therefore arrive through
 * onReceive, and sender events arrive through onVideoEvent.
 */
public class VideoManager
        extends BroadcastReceiver
        implements
        VideoEvent.EventListener {
    private static final String TAG = "VideoManager";
    public static final boolean USE_GL = true;
    /**
     * Half the side of the square focus area, in the camera's -1000..1000 coordinate space. A tap
     * mapped to (0, 0) gives the area (-100, -100, 100, 100).
     */
    private static final int FOCUS_RADIUS = 100;
    /**
     * Full span of the camera's -1000..1000 focus coordinate range, which the view-to-camera
     * mappings scale into.
     */
    private static final int CAMERA_WIDTH = 2000;
    private static final int CAMERA_HEIGHT = 2000;
    /**
     * Default push and record encode size, used when the device has no HD level or the preview is
     * too small to qualify for one.
     */
    public static final int VIDEO_WIDTH = 368;
    public static final int VIDEO_HEIGHT = 640;
    /**
     * Encode size for HD level 2. This pair also serves as the threshold: the preview must exceed
     * 1024 by 576 before any HD level applies.
     */
    public static final int HD_VIDEO_WIDTH2 = 576;
    public static final int HD_VIDEO_HEIGHT2 = 1024;
    /**
     * Encode size for HD level 1, and also the capture size for level-1 screen live.
     */
    public static final int HD_VIDEO_WIDTH = 448;
    public static final int HD_VIDEO_HEIGHT = 800;
    /**
     * Recording size used for both HD levels when an MP4 is recorded.
     */
    public static final int HD_VIDEO_REC_WIDTH = 544;
    public static final int HD_VIDEO_REC_HEIGHT = 960;
    /**
     * Set by init_view(GLSurfaceView) and passed to mediaCamera.init when startPreview_gl has to
     * reopen the camera. destroySurfaceView clears it.
     */
    public GLSurfaceView mGLSurfaceView = null;
    /**
     * Output surface from init_view(Surface, ...). It is reused with surfaceWidth and
     * surfaceHeight when startPreview_gl reopens the camera.
     */
    public Surface mGLSurface = null;

    /**
     * Non-null only from the start of a send or screen-live session until stopSendInner or
     * stopScreenLiveInner releases it. isSending and onReceive rely on this.
     */
    public VideoSender mVideoSender;
    private PreviewCallback mPreviewCallback;
    /**
     * Capture size and bitrate stored by initScreenLive and consumed later by
     * startScreenLiveInner.
     */
    private int capWidth;
    private int capHeigt;
    private int capBitRate;
    /**
     * 硬件编码使用MediaCodec API最小版本,手机Build.VERSION不能小于这个版本号
     */
    private static final int MEDIA_ENCODER_MIN_VER = 16;
    /**
     * Minimum preview height initCamera accepts when it searches for a standard size.
     */
    private static final int RECORD_VIDEO_WIDTH = 368;
    private static final int RECORD_VIDEO_HEIGHT = 640;
    private Context mContext;
    /**
     * Format of the frames the camera delivers. initCamera reads it back from the driver,
     * startPreview_gl takes it from mediaCamera, and screen live picks it from encoder support. It
     * decides whether PreviewCallback must repack YV12 before making a JPEG.
     */
    private int mPreviewFormat;
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private int mViewWidth;
    private int mViewHeight;
    private String mServerUrl;

    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    private int realWidth = 0;
    private int realHeight = 0;
    private int realRecWidth = 0;
    private int realRecHeight = 0;
    private boolean isRecordMP4 = false;
    /**
     * Actual preview size reported by the camera. It feeds every setPreviewParams call and the HD
     * test in startSendInner.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Flip request. It is applied only while the front camera is active; the back camera is always
     * sent with flip off.
     */
    private boolean mFlip;
    private boolean mFrontMirror = false;
    private MediaCamera mediaCamera = null;
    /**
     * Static, so the colour format is chosen once for all instances. initFormat clears it after
     * the first initCamera, and later calls reuse mColorFormat.
     */
    private static boolean mInitFormat = true;
    /**
     * Camera id passed to Camera.open and compared with the CameraInfo facing constants.
     * PreviewCallback treats 0 as the back camera when it picks the crop side.
     */
    private int mCameraFacing = 0;
    /**
     * Music path and position saved when a sending session stops, so the next session can resume
     * the same track at the same place.
     */
    private String mMusicPath;
    private long mMusicPos;
    /**
     * Track requested while not sending. The next startRecordInner or NETWORK_PREPARED plays it
     * from the start, and it takes precedence over the saved resume point.
     */
    private String mPendingMusic;
    /**
     * Music time accumulated before the current audio sender existed; getMusicTime adds it to the
     * live sender's time.
     */
    private int mLastMusicTime;
    /**
     * Recording channel count. It is 2 by default, forced to 1 by the constructor for listed
     * models, and toggled by enableLinkMode.
     */
    private int audioRecordChannel = 2;
    private int audioRecordSampleRate = 44100;
    private String monoRecoreDeviceList[] = new String[]{"Nexus 6"};
    private boolean isPreviewing = false;
    // 本地静音
    private boolean isAudioMute = false;
    /**
     * Besides the screen-live levels, 0 marks internal rendering and 11 marks surface encoding
     * chosen by init_view(Surface, ...). setFrontMirror and startPreview_gl branch on 11.
     */
    private int screenCapLevel = 0; // 1 1M  2 2M
    private Bitmap mScLiveBmp;
    private boolean mEnableHd = false;
    private float mScLiveCapW;
    private float mScLiveCapH;
    private float mScLiveCapX;
    private float mScLiveCapY;
    private float mScLiveWmX;
    private float mScLiveWmY;
    private String mScLiveWmPath;
    private MediaProjection mScLiveMp;
    private boolean mScLiveShowWater = false;
    private ScreenCapturer mScreenCapture;
    private boolean mLinkUseAudioOnly = false;
    /**
     * Static preview format chosen by initFormat and applied to every camera that initCamera
     * opens.
     */
    private static int mColorFormat;
    /**
     * Parallel stacks for segmented recording. startSendInner pushes each recorded MP4 path,
     * stopMusic pushes the music position, and deleteLastVideo pops one from each.
     */
    private Stack<Long> mAudioRange = new Stack<Long>();
    private Stack<String> mVideoRange = new Stack<String>();
    private boolean isSurportRangeVideo = false;
    /**
     * Passed unchanged to ScreenCapturer.setFreezeTimeout. initScreenLive overwrites it.
     */
    private long mSCFreezeTimeout = 15000;
    private String mShaderPath = "";
    private AudioSender mAudioSender;
    private boolean isDSPMode = false;
    private boolean enableBWE = false;
    /**
     * Bandwidth hints; -1 means not set. They reach VideoSender only for non-MP4 sends.
     */
    private int mInitAudioBW = -1;
    private int mInitVideoBW = -1;
    private int mMinVideoBW = -1;
    private int mMaxVideoBW = -1;
    /**
     * Recorded by enableEffect. setFrontMirror inverts the mirror request when this is set and the
     * level is 11.
     */
    private boolean mirrorNeedRevert = false;
    /**
     * Forced encoder override. When enabled, startSendInner replaces the push size and bitrate and
     * passes level 10.
     */
    private boolean useForceEncParam = false;
    private int forceEncWidth = 0;
    private int forceEncHeight = 0;
    private int forceEncBitrate = 0;
    /**
     * Last network class pushed to VideoSender, so unchanged broadcasts are not forwarded again.
     */
    private int mCurNetworkClass = 0;
    private State mCurrentState = State.StateNone;
    private boolean isUseSenseTime = false;
    private SenseTimeImpl mSenseTime;
    private int audioEncodeType = 0;
    private boolean mDetectFastServer = false;

    /**
     * Read by ElreRixEffect.init in startPreview_gl and by initGiftEffect, so it must be set
     * before those run.
     */
    public void setShaderPath(String shaderPath) {
        mShaderPath = shaderPath;
    }

    /**
     * The flag is stored as well as pushed, so senders created later in startSendInner or
     * startScreenLiveInner start with the same mute state.
     */
    public void setAudioMute(boolean flag) {
        isAudioMute = flag;
        if (mAudioSender != null) {
            mAudioSender.setAudioMute(isAudioMute);
        }
    }

    /**
     * Read when a session starts: it selects the larger MP4 bitrates in startSendInner and is
     * passed through setPreviewParams.
     */
    public void SetEnableHd(boolean enable) {
        mEnableHd = enable;
    }

    /**
     * Stored so startScreenLiveInner applies it to a capturer created later. It is also pushed at
     * once to a running capturer.
     */
    public void setShowScreenLiveWaterMark(boolean show) {
        mScLiveShowWater = show;
        if (mScreenCapture != null) {
            mScreenCapture.setShowWaterMark(mScLiveShowWater);
        }
    }

    /**
     * Stores the screen-live settings and moves the state to Running, the state
     * startSendScreenLive requires. A stream config wins over level. Level 1 gives 448x800 at
     * 1,024,000 bps, and level 2 gives 720x1280 at 1,536,000 bps.
     */
    public void initScreenLive(MediaProjection mp, int level, StreamParamsConfig streamConfig, float capX, float capY, float capW, float capH, String wmPath, Bitmap wmbB, float wX, float wY, long freezetimeout) {
        // 根據StreamParamsConfig或level設置當前參數
        if (streamConfig != null) {
            capWidth = streamConfig.getVideoWidth();
            capHeigt = streamConfig.getVideoHeight();
            capBitRate = streamConfig.getInitVideoBitrate();
            // A stream config always marks level 2, whatever size it specifies.
            screenCapLevel = 2;
        } else {
            switch (level) {
                case 1:
                    capWidth = HD_VIDEO_WIDTH;
                    capHeigt = HD_VIDEO_HEIGHT;
                    capBitRate = 1024 * 1000;
                    screenCapLevel = 1;
                    break;
                case 2:
                    capWidth = 720;
                    capHeigt = 1280;
                    capBitRate = 1500 * 1024;
                    screenCapLevel = 2;
                    break;
                // Any other level returns before touching the stored settings or the state, so a
                // following startSendScreenLive is refused unless the state is already Running.
                default:
                    return;
            }
        }
        mSCFreezeTimeout = freezetimeout;
        mScLiveMp = mp;
        mScLiveWmPath = wmPath;
        mScLiveWmX = wX;
        mScLiveWmY = wY;
        mScLiveCapX = capX;
        mScLiveCapY = capY;
        mScLiveCapW = capW;
        mScLiveCapH = capH;
        mScLiveBmp = wmbB;
        mCurrentState = State.StateRunning;
    }

    /**
     * Builds a full screen-live session: a capturer, an audio sender, and a video sender fed by
     * the capturer. The output mode depends on the URL. The method is synchronized with
     * stopScreenLiveInner so a reconnect from onVideoEvent cannot interleave with a user stop.
     */
    private synchronized void startScreenLiveInner() {
        mScreenCapture = new ScreenCapturer();
        mScreenCapture.initScreenCapturer(mScLiveMp, capWidth, capHeigt, mScLiveWmPath, mScLiveBmp, mScLiveWmX, mScLiveWmY, mScLiveCapX, mScLiveCapY, mScLiveCapW, mScLiveCapH);
        mScreenCapture.setUseHardSurface(true);
        mScreenCapture.setFreezeTimeout(mSCFreezeTimeout);
        mScreenCapture.setShowWaterMark(mScLiveShowWater);
        mScreenCapture.setEventListener(this);
        mAudioSender = new AudioSender(VideoEngine.getInst());

        // hard code
        AdaptConfigMgr.getInstance().setStrictHardCodec(true);
        mVideoSender = new VideoSender();
        AdaptConfigMgr.getInstance().setStrictHardCodec(false);

        // The audio sender must exist first, because the video sender is given its native context.
        mVideoSender.setNativeAudioCtx(mAudioSender.getmNativeContext());
        mAudioSender.setAudioMute(isAudioMute);

        mScreenCapture.setVideoSender(mVideoSender);
        updateNetworkClass();
        int orientation_screen_cap = 2;
        // If the encoder accepts planar YUV420, the format is YV12; otherwise it is NV21.
        if (H264Encoder.supportColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
            mPreviewFormat = ImageFormat.YV12;
        } else {
            mPreviewFormat = ImageFormat.NV21;
        }
        mVideoSender.setPreviewParams(capWidth, capHeigt, capWidth, capHeigt, mPreviewFormat, orientation_screen_cap, screenCapLevel, mEnableHd, mLinkUseAudioOnly);

        mVideoSender.setBitrate(capBitRate, 0);
        // 添加事件回调
        mVideoSender.setEventListener(this);
        mVideoSender.setServerUrl(mServerUrl, mDetectFastServer);

        // Preparing means waiting for NETWORK_PREPARED. For the http and rtmp branches,
        // onVideoEvent starts the audio and moves the state to Sending.
        mCurrentState = State.StatePreparing;
        // The http branch only prepares the audio sender for a link. Audio sending itself starts
        // in onVideoEvent once the network is prepared.
        if (mServerUrl.startsWith("http://")) {//http
            mAudioSender.setSendLink();
            mAudioSender.setAudioParams(16, audioRecordChannel, audioRecordSampleRate);

            mVideoSender.startSend(enableBWE);
            mScreenCapture.startCapture();

            H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
            Log.e("ljc", "http hwEncoder.:" + hwEncoder);
        } else if (mServerUrl.endsWith(".mp4")) {//mp4
            mVideoSender.startSend(enableBWE);
            mScreenCapture.startCapture();
            H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
            isRecordMP4 = true;
            Log.e("ljc", "hwEncoder 1.:" + hwEncoder);
            if (hwEncoder != null) {
                hwEncoder.setRecordMP4(true);
            }

            mAudioSender.setSendMP4();
            mAudioSender.setAudioParams(16, audioRecordChannel, audioRecordSampleRate);
            mAudioSender.startSend(2);
        } else {//rtmp
            mVideoSender.startSend(enableBWE);
            mScreenCapture.startCapture();
            H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
            Log.e("ljc", "hwEncoder 2.:" + hwEncoder);
            if (hwEncoder != null) {
                hwEncoder.setRecordMP4(false);
            }
        }
    }

    /**
     * Tears down a screen-live session and leaves the state Running, so startScreenLiveInner can
     * rebuild it without a new initScreenLive, as the error handler in onVideoEvent does.
     */
    private synchronized void stopScreenLiveInner() {
        Log.e("ljc", "stopScreenLiveInner in");

        if (null != mScreenCapture) {
            mScreenCapture.stopCapture();
            mScreenCapture = null;
        }
        // The music position is saved only once sending has started. getMusicTime already includes
        // earlier time, so mLastMusicTime keeps accumulating across rebuilds.
        if (mCurrentState == State.StateSending) {
            mMusicPath = mAudioSender.getMusicPath();
            mMusicPos = mAudioSender.getMusicPos();
            mLastMusicTime = getMusicTime();

            stopMusic();
            mAudioSender.stopSend();
        }

        // The video sender is stopped before the audio sender is released, and is released only
        // after that.
        if (null != mVideoSender) {
            mVideoSender.stopSend();
        }

        if (null != mAudioSender) {
            mAudioSender.release();
            mAudioSender = null;
        }

        if (null != mVideoSender) {

            mVideoSender.release();
            mVideoSender = null;
        }
        isRecordMP4 = false;
        mCurrentState = State.StateRunning;

        Log.e("ljc", "stopScreenLiveInner out");
    }

    /**
     * Works only in the Running state left by initScreenLive or a previous stop. It registers the
     * URL with FastServerSelector, resets the keep-alive time, and sets the fast-server flag
     * before startScreenLiveInner passes that flag to setServerUrl.
     */
    public void startSendScreenLive(String serverUrl, boolean sendSugData, boolean detectFastServer) {
        Log.e("ljc", "startSendScreenLive call mCurrentState:" + mCurrentState + " this is:" + this);
        SDKToolkit.sdkLogString(Log.DEBUG, "startSendScreenLive call mCurrentState:" + mCurrentState + " this is:" + this);

        if (mCurrentState != State.StateRunning) {
            Log.e("ljc", "state is not correct  mScreenCapture ");
            return;
        }

        String finalUrl = serverUrl;

        Log.e("ljc", "sc send finalUrl:" + finalUrl);

        if (mServerUrl != finalUrl) {
            mServerUrl = finalUrl;
        }
        VideoSender.beginQualityAssurance();

        FastServerSelector.getInstance().initFastServer(mContext);
        FastServerSelector.getInstance().findServer(finalUrl, true);
        FastServerSelector.lastStreamURL = finalUrl;
        mDetectFastServer = detectFastServer;
        VideoManager.rtmpAliveTimestamp = System.currentTimeMillis();

        startScreenLiveInner();
    }

    /**
     * Submits quality data and resets the keep-alive time before teardown, whatever the current
     * state.
     */
    public void stopSendScreenLive() {
        Log.e("ljc", "stopSendScreenLive call mCurrentState:" + mCurrentState);
        SDKToolkit.sdkLogString(Log.DEBUG, "stopSendScreenLive call mCurrentState:" + mCurrentState);

        VideoSender.submitQualityInfo(true);
        VideoManager.rtmpAliveTimestamp = System.currentTimeMillis();
        stopScreenLiveInner();
    }

    /**
     * Only records the facing and updates the sender's flip; it does not reopen a camera.
     * Resetting mScale makes the next pinch gesture start from scale 1.
     */
    public void setCameraFacing(int facing) {
        if (mCameraFacing != facing) {
            Log.e("ljc", "current camera faceing:" + facing);
            mCameraFacing = facing;
            mScale = 1.f;
            if (null != mVideoSender) {
                // 后置不做翻转
                if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mVideoSender.setFlip(false);
                } else {
                    mVideoSender.setFlip(mFlip);
                }
            }
        }
    }

    public int getCameraFacing() {
        return mCameraFacing;
    }

    public Camera getCamera() {
        return mediaCamera.getCamera();
    }

    /**
     * The stored value is always updated. The sender is told only when it exists and the camera is
     * not the back one. startSendInner applies the flag later for the front camera.
     */
    public void setFlip(boolean flip) {
        if (mFlip != flip) {
            mFlip = flip;
            if (mCameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK) {
                if (null != mVideoSender) {
                    mVideoSender.setFlip(flip);
                }
            }
        }
    }

    public boolean getFlip() {
        return mFlip;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != mVideoSender) {
            updateNetworkClass();
        }
    }

    /**
     * Pushes the class only when it differs from the last one pushed. The caller must ensure
     * mVideoSender is non-null.
     */
    private void updateNetworkClass() {
        int networkClass = NetworkUtil.getNetworkClass(mContext);
        Log.i(TAG, "network class: " + networkClass);
        if (mCurNetworkClass != networkClass) {
            mVideoSender.setNetworkClass(networkClass);
            mCurNetworkClass = networkClass;
        }
    }

    @Override
    protected void finalize()
            throws Throwable {
        super.finalize();
    }

    /**
     * Linear scan; returns false for an empty list.
     */
    private static boolean supportColorFormat(List<Integer> colorFormats, int format) {
        boolean ret = false;
        for (Integer color : colorFormats) {
            if (color.intValue() == format) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @SuppressLint("NewApi")//should >= min_sdk_ver16
    private static void initFormat(List<Integer> colorFormats) {
        boolean verOK = Build.VERSION.SDK_INT >= MEDIA_ENCODER_MIN_VER;

        /**
         * 选择兼容的像素格式
         */
        int semiPlanar = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        if (supportColorFormat(colorFormats, ImageFormat.NV21)) {
            mColorFormat = ImageFormat.NV21;
            if (verOK && !H264Encoder.supportColorFormat(semiPlanar)) {
                semiPlanar = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                if (supportColorFormat(colorFormats, ImageFormat.YV12)) {
                    mColorFormat = ImageFormat.YV12;
                }
            }
        } else {
            mColorFormat = ImageFormat.YV12;
            if (verOK && H264Encoder.supportColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
                semiPlanar = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            }
        }
        if (verOK) {
            H264Encoder.setColorFormat(semiPlanar);
        }
        // Clearing the static flag makes every later initCamera reuse mColorFormat without
        // querying formats again.
        mInitFormat = false;
    }

    /**
     * When AdaptConfigMgr reports no beauty support, beauty goes to the effect layer; otherwise it
     * goes to the camera renderer.
     */
    public void enableBeauty(boolean flag) {
        Log.e("ljc", "ljc enableBeauty:" + flag);
        if (!AdaptConfigMgr.getInstance().SupportBeauty()) { //不支持beauty face code
            ElreRixEffect.getInstance().enableBeauty(flag);
        } else {//支持beauty face code
            mediaCamera.setShowBeautyFace(flag);
        }
    }

    public void setWhiteListReqUrl(String url) {
        AdaptConfigMgr.getInstance().setUrlHost(url);
    }

    public void setAudioSpeed(float speed) {
        if (null != mAudioSender) {
            mAudioSender.setAudioSpeed(speed);
        }
    }

    public void setVideoSpeed(float speed) {
        if (null != mVideoSender) {
            mVideoSender.setVideoSpeed(speed);
        }
    }

    /**
     * mirrorNeedRevert is recorded even when magic effects are unsupported, so it still changes
     * later setFrontMirror calls.
     */
    public void enableEffect(boolean mirror) {
        if (AdaptConfigMgr.getInstance().SupportMagic()) {
            ElreRixEffect.getInstance().enableEffect(mirror);
            mediaCamera.EnableEffect(mirror);
        }
        mirrorNeedRevert = mirror;
    }

    public void setFaceDetectTrackDataPath(String facemarkPath) {
        ElreRixEffect.getInstance().setFaceDetectTrackDataPath(facemarkPath, mContext);
    }

    public void setEffectResPath(String elreRixResRootDir) {
        ElreRixEffect.getInstance().setEffectResPath(elreRixResRootDir);
    }

    /**
     * Like the VideoEffect wrappers below, this returns true only when the native call returns 0;
     * any other code becomes false.
     */
    public boolean createGifWithVideoFile(String srcVideoPath,
                                          String receiveGifPath) {
        return (0 == VideoEffect.createGifWithVideoFile(srcVideoPath, receiveGifPath));
    }

    public boolean createVideoWithMaskImage(String srcVideoPath, String receiveVideoPath, String pngMaskPath) {
        return (0 == VideoEffect.createVideoWithMaskImage(srcVideoPath, receiveVideoPath, pngMaskPath));
    }

    public boolean dropMP4FileAudioTrack(String srcVideoPath,
                                         String receiveVideoPath) {
        return (0 == VideoEffect.dropMP4FileAudioTrack(srcVideoPath, receiveVideoPath));
    }

    public boolean mixBackgroundMusic(String audioFile, String musicFile, String outFile) {
        return (0 == VideoEffect.mixBackgroundMusic(audioFile, musicFile, outFile));
    }

    public boolean mixBackgroundMusicWithVolume(String audioFile, int audioFileVolume, String musicFile, int musicFileVolume, int loopTimes, String outFile) {
        return (0 == VideoEffect.mixBackgroundMusicWithVolume(audioFile, audioFileVolume, musicFile, musicFileVolume, loopTimes, outFile));
    }

    /**
     * 以某个音视频的切割范围为结束位置来与对应范围的另一个音视频混合
     */
    public boolean mixBackgroundMusicWithVolume3(String audioFile, int audioFileVolume, String musicFile, int musicFileVolume, int loopTimes, String outFile) {
        return (0 == VideoEffect.mixBackgroundMusicWithVolume3(audioFile, audioFileVolume, musicFile, musicFileVolume, loopTimes, outFile));
    }

    public boolean synthetizeAudioVideoFile(String srcVideoPath, String audioFilePath, String receiveVideoPath) {
        return (0 == VideoEffect.synthetizeAudioVideoFile(srcVideoPath, audioFilePath, receiveVideoPath));
    }

    public boolean cropVideoTopAndBottom(String srcVideoPath, String receiveVideoPath, String audioFilePath, int videoVolume, int musicVolume, int cutTopHeight, int cutBottomHeight,
                                         int bottomMargin, int coverType, int scaleWidth) {
        return (0 == VideoEffect.cropVideoTopAndBottom(srcVideoPath, receiveVideoPath, audioFilePath, videoVolume, musicVolume, cutTopHeight, cutBottomHeight, bottomMargin, coverType, scaleWidth));
    }

    public boolean optimizeMP4File(String srcVideoPath, String receiveVideoPath) {
        return (0 == VideoEffect.optimizeMP4File(srcVideoPath, receiveVideoPath));
    }

    public boolean createVideoThumbs(String srcVideoPath, String receiveVideoFolderPath, long begin_time_s, long end_time_s, double capDuration) {
        return (0 == VideoEffect.createVideoThumbs(srcVideoPath, receiveVideoFolderPath, begin_time_s, end_time_s, capDuration));
    }

    public boolean obtainVideoFirstFrame(String srcVideoPath, String receivePngImagePath) {
        return (0 == VideoEffect.obtainVideoFirstFrame(srcVideoPath, receivePngImagePath));
    }

    public boolean recodingMediaFile(String srcMp4Path, String receiveMp4Path, String extras) {
        return (0 == VideoEffect.recodingMediaFile(srcMp4Path, receiveMp4Path, extras));
    }

    public boolean fastRecodingMediaFile(String srcMp4Path, long begin_time_s, long end_time_s, String receiveMp4Path) {
        return (0 == VideoEffect.fastRecodingMediaFile(srcMp4Path, begin_time_s, end_time_s, receiveMp4Path));
    }

    public boolean concatVideoFiles(String[] mp4PathRanger, int videoCut, String receiveVideoPath) {
        return (0 == VideoEffect.concatVideoFiles(mp4PathRanger, videoCut, receiveVideoPath));
    }

    public boolean mergeVideoAdjustBitrate(String[] mp4PathRanger, int videoCut, String receiveVideoPath) {
        return (0 == VideoEffect.mergeVideoAdjustBitrate(mp4PathRanger, videoCut, receiveVideoPath));
    }

    public boolean transM4a(String aac, String m4a) {
        return (0 == VideoEffect.transM4a(aac, m4a));
    }

    public boolean obtainVideoAnyFrame(String srcVideoPath, long second, String receivePngImagePath) {
        return (0 == VideoEffect.obtainVideoAnyFrame(srcVideoPath, second, receivePngImagePath));
    }

    /**
     * Unlike its neighbours, this returns VideoEffect's value unchanged rather than a success
     * flag.
     */
    public long getVideoDuration(String srcVideoPath) {
        return VideoEffect.getVideoDuration(srcVideoPath);
    }

    public boolean interceptVod(String srcVideoPath, long start_time_s, long end_time_s, String receiveVideoPath) {
        return (0 == VideoEffect.interceptVod(srcVideoPath, start_time_s, end_time_s, receiveVideoPath));
    }

    public boolean videoFilterProcess(String srcVideoPath, String strOfVideoFilterJson, String strOfAudioFilterJson, String dstVideoPath, int encodePriority) {
        return (0 == VideoEffect.videoFilterProcess(srcVideoPath, strOfVideoFilterJson, strOfAudioFilterJson, dstVideoPath, encodePriority));
    }

    public boolean videoInverteProcess(String srcVideoPath, String dstVideoPath, String extras) {
        return (0 == VideoEffect.videoInverteProcess(srcVideoPath, dstVideoPath, extras));
    }

    /**
     * Returns true when VideoEffect reports 0 for the interrupt request.
     */
    public boolean filterProcessInterrupt() {
        return (0 == VideoEffect.filterProcessInterrupt());
    }

    public boolean transAudio(String aac, String wav) {
        return (0 == VideoEffect.transAudio(aac, wav));
    }

    /**
     * In level 11 with mirrorNeedRevert, the request is inverted before it is stored;
     * frontRotRevert inverts it again when applied. Example: true at level 11 becomes false, and
     * with frontRotRevert the sender receives true. The value is applied only for the front camera
     * during a send; otherwise startSendInner and switchCameraFacing apply it later.
     */
    public void setFrontMirror(boolean isMirror) {
        if (screenCapLevel == 11 && mirrorNeedRevert) {//填充模式下会做镜像
            Log.e("ljc", "setFrontMirror revert:" + isMirror);
            isMirror = !isMirror;
        }
        Log.e("ljc", "setFrontMirror:" + isMirror);
        mFrontMirror = isMirror;
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT && null != mVideoSender) {
            if (mediaCamera.frontRotRevert) {
                mVideoSender.setFrontMirror(!mFrontMirror);
                mediaCamera.setFrontMirror(!mFrontMirror);
            } else {
                mVideoSender.setFrontMirror(mFrontMirror);
                mediaCamera.setFrontMirror(mFrontMirror);
            }
        }
    }

    /**
     * Gives AdaptConfigMgr the context before loading its cache; the callback is passed through to
     * initCache.
     */
    public void initAdapt(AdaptReqCallback callback) {
        AdaptConfigMgr.getInstance().setContext(mContext).initCache(callback);
    }

    public void openStrictlySoftCodec() {
        AdaptConfigMgr.getInstance().setStrictSoftCodec(true);
    }

    public int handleZoom(boolean isZoomIn) {
        return mediaCamera.handleZoom(isZoomIn);
    }

    public int getMaxZoomRate() {
        return mediaCamera.getMaxZoomRate();
    }

    public float getFingerSpacing(float x1, float y1, float x2, float y2) {
        return mediaCamera.getFingerSpacing(x1, y1, x2, y2);
    }

    /**
     * Reorders the arguments for MediaCamera: the view size comes first, then the touch point.
     */
    public void handleFocusMetering(int x, int y, int width_view, int height_view) {
        mediaCamera.handleFocusMetering(width_view, height_view, x, y);
    }

    /**
     * Lifecycle order: None before preview, Running when previewing or ready for screen live,
     * Preparing after a send starts, and Sending once audio is running.
     */
    enum State {
        StateNone,
        StateRunning,
        StatePreparing,
        StateSending
    }

    // 低调
    public static final int ToneLower1 = 3;
    public static final int ToneLower2 = 2;
    public static final int ToneLower3 = 1;
    public static final int ToneLower4 = 0;
    // 无调
    public static final int ToneNone = 4;
    // 高调
    public static final int ToneHigher1 = 5;
    public static final int ToneHigher2 = 6;
    public static final int ToneHigher3 = 7;
    public static final int ToneHigher4 = 8;
    // 音效环境
    public static final int EnvNone = 0;
    public static final int EnvLow = 5;
    public static final int EnvRound = 6;
    public static final int EnvHigh = 7;
    public static final int EnvPop = 8;
    public static final int EnvRap = 9;
    public static final int EnvVacant = 10;

    /**
     * Registered only by startPreview_i. It forwards each frame for effects and encoding while
     * Sending, and handles one-shot JPEG capture.
     */
    class PreviewCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mCurrentState == State.StateSending) {
                ElreRixEffect.getInstance().Process(data);
                mVideoSender.previewFrame(data);
            }

            if (mCaptureOneImage) {
                byte[] newData;
                // YV12 holds the Y plane, then the V plane, then the U plane, while NV21 holds Y
                // followed by interleaved V and U. The loop interleaves the first chroma plane
                // with the second. For 640x480, ySize is 307200, uSize is 76800 and vOff is
                // 384000.
                if (mPreviewFormat == ImageFormat.YV12) {
                    // YV12转为NV21排列
                    newData = new byte[data.length];

                    int ySize = mPreviewWidth * mPreviewHeight;
                    int uSize = ySize / 4;
                    int vOff = ySize + uSize;
                    System.arraycopy(data, 0, newData, 0, ySize);
                    for (int i = 0; i < uSize; ++i) {
                        int j = i << 1;
                        newData[ySize + j] = data[ySize + i];
                        newData[ySize + j + 1] = data[vOff + i];
                    }
                } else {
                    newData = data;
                }
                int width = 0;
                // Without a full image, the crop width is half the preview height; a 1280x720
                // preview gives a 360-pixel strip.
                if (mFullImage) {
                    width = mPreviewWidth;
                } else {
                    width = mPreviewHeight / 2;
                }

                // Facing 0 takes the strip at the left edge; other cameras take the strip at the
                // right edge.
                Rect rect = mCameraFacing == 0 ?
                        new Rect(0, 0, width, mPreviewHeight) :
                        new Rect(mPreviewWidth - width, 0, mPreviewWidth, mPreviewHeight);
                YuvImage yuv = new YuvImage(newData, ImageFormat.NV21, mPreviewWidth, mPreviewHeight, null);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The rect crops during compression at JPEG quality 90.
                yuv.compressToJpeg(rect, 90, baos);

                if (mImageListener != null) {
                    mImageListener.onImageDone(baos.toByteArray());
                }
                // The flag is cleared after the listener runs, so each captureImage call yields
                // one image.
                mCaptureOneImage = false;
            }
        }
    }

    public interface CaptureImageDoneListener {
        public void onImageDone(byte[] imageData);
    }

    private CaptureImageDoneListener mImageListener = null;

    private boolean mCaptureOneImage = false;

    private boolean mFullImage = false;

    /**
     * The media SDK's log folder, handed to the player's global init when its caller gives none.
     */
    public static String mLogPath;

    /**
     * Static, so the keep-alive time is shared by all instances.
     */
    public static long rtmpAliveTimestamp = System.currentTimeMillis();//成功推流 包括 RTMP_STREAM_KEEP_ALIVE  事件时刻，或者start或者stop时刻

    /**
     * Receives the forwarded sender events; onVideoEvent withholds NETWORK_PREPARED and code 104.
     */
    private VideoEvent.EventListener mEventListener = null;

    /**
     * MediaCamera is a shared singleton, so all instances drive the same camera object. Models in
     * monoRecoreDeviceList start with single-channel recording.
     */
    public VideoManager(Context context) {
        mContext = context;
        mPreviewCallback = new PreviewCallback();
        mediaCamera = MediaCamera.getInstance();
        QualityAssurance.changeLogType(256);
        String deviceMod = android.os.Build.MODEL;
        for (String s : monoRecoreDeviceList) {
            if (s.equals(deviceMod)) {
                audioRecordChannel = 1;
            }
        }
    }

    /**
     * Pinch-zoom state: the zoom index is (mScale - mMinScale) * mZoomRatio, clamped to [mMinZoom,
     * mMaxZoom].
     */
    private float mScale = 1.0f;
    private float mMaxScale = 1.0f;
    private float mMinScale = 1.0f;
    private int mMaxZoom = 1;
    private int mMinZoom = 1;
    private float mZoomRatio = 1.0f;

    /**
     * Turns a two-finger drag into camera zoom and a single tap, one that was not a pinch, into
     * focus on the tapped point.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        private float baseValue;
        private float baseScale;
        private boolean zooming;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = (event.getAction() & MotionEvent.ACTION_MASK);
            android.util.Log.e("ljc", "onTouch, action: " + action);
            // Each gesture captures the current scale as its base and clears the pinch distance,
            // so scaling is relative to the scale at touch-down.
            if (action == MotionEvent.ACTION_DOWN) {
                baseValue = 0;
                baseScale = mScale;
                zooming = false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // start zoom
                if (event.getPointerCount() == 2) {
                    zooming = true;
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离
                    // The first two-finger move only records the finger distance; later moves are
                    // compared with it.
                    if (baseValue == 0) {
                        baseValue = value;
                    } else if (value - baseValue >= 10 || value - baseValue <= -10) {
                        float scale = value / baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。
                        Log.i(TAG, "scale: " + scale);
                        float newScale = scale * baseScale;
                        if (mMaxScale < newScale) {
                            newScale = mMaxScale;
                        } else if (newScale < mMinScale) {
                            newScale = mMinScale;
                        }
                        Log.i(TAG, "newScale: " + newScale);
                        if (mScale != newScale) {
                            mScale = newScale;
                            // Example: scale 1.5 with mMinScale 1 and mZoomRatio 20 gives index
                            // 10. The camera is updated only when its zoom differs.
                            int nextZoom = (int) ((mScale - mMinScale) * mZoomRatio);
                            if (nextZoom < mMinZoom) {
                                nextZoom = mMinZoom;
                            } else if (mMaxZoom < nextZoom) {
                                nextZoom = mMaxZoom;
                            }
                            Log.i(TAG, "cur zoom: " + nextZoom);
                            if (getCurZoom() != nextZoom) {
                                setCurZoom(nextZoom);
                            }
                        }
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // start focus
                if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT && !zooming) {
                    float x = event.getX(0);
                    float y = event.getY(0);
                    int cameraX = viewXToCameraX(x, mViewWidth);
                    int cameraY = viewYToCameraY(y, mViewHeight);
                    Log.e("ljc", "focusByCameraPoint");
                    focusByCameraPoint(cameraX, cameraY);
                }
            }
            return true;
        }
    };

    /**
     * Focus results are ignored; focusByCameraPoint only starts the focus.
     */
    Camera.AutoFocusCallback mFocusCB = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };

    /**
     * Orders sizes by ascending width; sizes of equal width compare equal.
     */
    private class SizeWidthComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width > rhs.width) {
                return 1;
            } else if (lhs.width == rhs.width) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    private boolean supportZoom() {
        return null != mCamera && mCamera.getParameters().isZoomSupported();
    }

    /**
     * Returns 1 when no camera is open or the parameters cannot be read.
     */
    private int getMaxZoom() {
        int ret = 1;
        if (null != mCamera) {
            try {
                ret = mCamera.getParameters().getMaxZoom();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns 1 when no camera is open or the read fails.
     */
    private int getCurZoom() {
        int ret = 1;
        if (null != mCamera) {
            try {
                ret = mCamera.getParameters().getZoom();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Failures to apply the zoom are printed and otherwise ignored.
     */
    private void setCurZoom(int zoom) {
        if (null != mCamera) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                params.setZoom(zoom);
                mCamera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initZoom(View view, int viewWidth, int viewHeight) {
        mediaCamera.initZoom(view, viewWidth, viewHeight);
    }

    /**
     * Clamps each edge to the -1000..1000 range. A point near a border yields a smaller area:
     * centre x 950 gives right 1050, which is cut to 1000.
     */
    void limitRect(Rect rect) {
        if (rect.left < -1000) {
            rect.left = -1000;
        }
        if (rect.top < -1000) {
            rect.top = -1000;
        }
        if (1000 < rect.right) {
            rect.right = 1000;
        }
        if (1000 < rect.bottom) {
            rect.bottom = 1000;
        }
    }

    void dumpRect(Rect rect) {
        Log.i(TAG, "rect left: " + rect.left);
        Log.i(TAG, "rect top: " + rect.top);
        Log.i(TAG, "rect right: " + rect.right);
        Log.i(TAG, "rect bottom: " + rect.bottom);
    }

    /**
     * Maps 0..width to -1000..1000. With width 1080, x 540 gives 0 and x 1080 gives 1000.
     */
    public int viewXToCameraX(float x, int width) {
        int result = (int) (CAMERA_WIDTH * x / width) - 1000;
        return result;
    }

    /**
     * Scales y over mViewHeight into -1000..1000; y at half of mViewHeight gives 0.
     */
    public int viewYToCameraY(float y, int height) {
        int result = (int) (CAMERA_HEIGHT * y / mViewHeight) - 1000;
        return result;
    }

    @SuppressLint("NewApi")
    public void focusByCameraPoint(int x, int y) {
        if (null != mCamera) {
            Camera.Parameters params = mCamera.getParameters();
            if (0 < params.getMaxNumFocusAreas()) {
                mCamera.cancelAutoFocus();
                int viewX = x;
                int viewY = y;
                List<Camera.Area> areas = new ArrayList<Camera.Area>();
                Rect rect = new Rect(
                        viewX - FOCUS_RADIUS,
                        viewY - FOCUS_RADIUS,
                        viewX + FOCUS_RADIUS,
                        viewY + FOCUS_RADIUS);
                limitRect(rect);
                areas.add(new Camera.Area(rect, 1000));
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                params.setFocusAreas(areas);
                try {
                    mCamera.setParameters(params);
                    mCamera.autoFocus(mFocusCB);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dumpRect(rect);
            }
        }
    }

    /**
     * Returns false when the path does not exist or is not a regular file; otherwise returns the
     * result of delete.
     */
    public boolean deleteFile(String filePath) {
        boolean ret = true;
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            ret = file.delete();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * One-way switch that makes recording push segment paths and music positions for
     * deleteLastVideo.
     */
    public void SetRecordRangeVideo() {
        isSurportRangeVideo = true;
    }

    /**
     * Pops the newest segment, deleting its file, and the newest music position, so the next
     * playMusic resumes from the position before that one.
     */
    public void deleteLastVideo() {
        if (!mVideoRange.isEmpty()) {
            deleteFile(mVideoRange.pop());
        }

        if (!mAudioRange.isEmpty()) {
            mAudioRange.pop();
        }
    }

    /**
     * While Sending, the track plays now, resuming at the top stacked position when segmented
     * recording is on. Otherwise it is queued in mPendingMusic for the next startRecordInner or
     * NETWORK_PREPARED.
     */
    public void playMusic(String music) {
        mPendingMusic = null;

        if (mCurrentState == State.StateSending) {
            // A freshly started track has no earlier time to add.
            mLastMusicTime = 0;

            if (!mAudioRange.isEmpty() && isSurportRangeVideo) {
                mAudioSender.playMusic(music, mAudioRange.peek());
            } else {
                mAudioSender.playMusic(music, 0);
            }
        } else {
            mPendingMusic = music;
        }
    }

    public String getCurrentMusic() {
        return null != mAudioSender
                ? mAudioSender.getMusicPath()
                : null;
    }

    /**
     * Saves the current position for segmented recording before stopping the music.
     */
    public void stopMusic() {
        if (null != mAudioSender) {

            if (isSurportRangeVideo) {
                mAudioRange.push(mAudioSender.getMusicPos());
            }

            mAudioSender.stopMusic();
        }
    }

    /**
     * Includes time from sessions before a rebuild. Example: 30 s before a reconnect plus 5 s on
     * the new sender returns 35.
     */
    public int getMusicTime() {
        return null == mAudioSender
                ? 0
                : mAudioSender.getMusicTime() + mLastMusicTime;
    }

    /**
     * Like the audio setters that follow, this has effect only while an audio sender exists, and
     * the value is not stored for later senders.
     */
    public void setHeadphone(boolean connect) {
        if (null != mAudioSender) {
            mAudioSender.setHeadphone(connect);
        }
    }

    public void setAECEnable(boolean enable) {
        if (null != mAudioSender) {
            mAudioSender.setAECEnable(enable);
        }
    }

    public void setVoiceEnvironment(int environment) {
        if (null != mAudioSender) {
            mAudioSender.setEnvironment(environment);
        }
    }

    public void setVoiceGain(int gain) {
        if (null != mAudioSender) {
            mAudioSender.setVoiceGain(gain);
        }
    }

    public void setMusicTone(int tone) {
        if (null != mAudioSender) {
            mAudioSender.setMusicTone(tone);
        }
    }

    public void setMusicGain(int gain) {
        if (null != mAudioSender) {
            mAudioSender.setMusicGain(gain);
        }
    }

    /**
     * Integer parameters are percentages. The camera path divides each by 100, so 50 becomes 0.5;
     * the effect layer receives only param_2, unchanged.
     */
    public void setBeautyParam(int type, int param_1, int param_2, int param_3) {
        if (AdaptConfigMgr.getInstance().SupportBeauty()) { //支持beauty face code
            if (mediaCamera != null) {
                mediaCamera.setBeautyParam(type, param_1 / 100.f, param_2 / 100.f, param_3 / 100.f);
            }
        } else { //不支持beauty face code
            ElreRixEffect.getInstance().setBeautySoftAndBright(type, param_2);
        }

    }

    /**
     * Float version. The effect layer receives param_2 as a truncated percentage, so 0.355 becomes
     * 35.
     */
    public void setBeautyParam(int type, float param_1, float param_2, float param_3) {
        if (AdaptConfigMgr.getInstance().SupportBeauty()) { //支持beauty face code
            if (mediaCamera != null) {
                mediaCamera.setBeautyParam(type, param_1, param_2, param_3);
            }
        } else { //不支持beauty face code
            ElreRixEffect.getInstance().setBeautySoftAndBright(type, (int) (param_2 * 100));
        }

    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public void setBeautyMode(int camera_beauty_mode) {
        mediaCamera.setBeautyMode(camera_beauty_mode);
    }

    /**
     * Uses the shader path stored earlier, so setShaderPath must be called first.
     */
    public void initGiftEffect(SurfaceTexture mEffectSurfaceTexture, int mPreviewWidth, int mPreviewHeight) {
        ElreRixGift.getInstance().init(mContext, mEffectSurfaceTexture, mShaderPath, mPreviewWidth, mPreviewHeight);
    }

    public void unInitGiftEffect() {
        ElreRixGift.getInstance().unInitGift();
    }

    public void setGiftEffectPath(String elreRixGiftResRootDir, List<b> _effectGiftResInfoList) {
        ElreRixGift.getInstance().setGiftEffectResPath(elreRixGiftResRootDir, _effectGiftResInfoList);
    }

    /**
     * 设置特效预览显示
     */
    public void setNewSurface(Surface mixSurface) {
        if (mediaCamera != null) {
            mediaCamera.setNewSurface(mixSurface);
        }
    }

    public void setFilterTypeAndValue(final String filterType, int filterValue) {
        if (mediaCamera != null) {
            mediaCamera.setFilterTypeAndValue(filterType, filterValue);
        }
    }

    public void setBeautyAuthKey(String key) {
        if (mediaCamera != null) {
            mediaCamera.setBeautyAuthKey(key);
        }
    }

    public void clearCurGiftEffect() {
        ElreRixGift.getInstance().clearCurEffect();
    }

    public void clearCurEffect() {
        ElreRixEffect.getInstance().clearCurEffect();
    }

    /**
     * 最终释放
     */
    public void finalRelease() {
        stopSend();
        stopPreview();
        if (mediaCamera != null) {
            mediaCamera.finalRelease();
        }
        ElreRixEffect.getInstance().finalRelease();
        ElreRixGift.getInstance().finalRelease();

        if (mSenseTime != null) {
            mSenseTime.release();
            mSenseTime = null;
            isUseSenseTime = false;
        }
    }

    /**
     * Returns null when no MediaCamera exists.
     */
    public int[] getPreviewWH(int i) {
        int[] ret = null;
        if (mediaCamera != null) {
            ret = mediaCamera.getPreviewWidthAndHeight(i);
        }
        return ret;
    }

    /**
     * Returns 0 when no sender exists.
     */
    public int getNetWorkChangeValue() {
        int ret = 0;
        if (mVideoSender != null) {
            ret = mVideoSender.getNetWorkChangeValue();
        }
        return ret;
    }

    public void changeEyeEffect(float eyepram) {
        ElreRixEffect.getInstance().changeEyeEffect(eyepram);
    }

    public void enableEyeEffect(String eyeEffect, boolean enable) {
        ElreRixEffect.getInstance().enableEyeEffect(eyeEffect, enable);
    }

    public void changeFaceEffect(float faceParam) {
        ElreRixEffect.getInstance().changeFaceEffect(faceParam);
    }

    public void enableFaceEffect(String faceEffect, boolean enable) {
        ElreRixEffect.getInstance().enableFaceEffect(faceEffect, enable);
    }

    /**
     * Applied to AdaptConfigMgr only by the next init_view call.
     */
    public void enableDSPMode(boolean enable) {
        isDSPMode = enable;
    }

    public void setCameraExposure(int expo) {
        if (mediaCamera != null) {
            mediaCamera.setCameraExposure(expo);
        }
    }

    /**
     * Creates SenseTimeImpl lazily and only when enabled; otherwise returns null.
     */
    public sensetime.ClientCallback getSenseTimeHandler() {
        sensetime.ClientCallback result = null;

        if (isUseSenseTime) {
            if (mSenseTime == null) {
                mSenseTime = new SenseTimeImpl();
            }
            result = mSenseTime.getClientCallback();
        }
        return result;
    }

    public void setCameraFrameRate(int rate) {
        if (mediaCamera != null) {
            mediaCamera.setCameraFrameRate(rate);
        }
    }

    public void setNewScWH(int width, int height) {
        if (mediaCamera != null) {
            mediaCamera.setNewScWH(width, height);
        }
    }

    /**
     * Link mode records mono at 16 kHz; leaving it restores stereo at 44.1 kHz, even on models the
     * constructor forced to mono. The values are used at the next setAudioParams.
     */
    public void enableLinkMode(boolean enable, boolean useAudioOnly) {
        mLinkUseAudioOnly = useAudioOnly;
        if (enable) {
            SystemAudioDetecter.getInstance().createVisualizer();
            SystemAudioDetecter.getInstance().startVisualizer();
            audioRecordChannel = 1;
            audioRecordSampleRate = 16000;
        } else {
            SystemAudioDetecter.getInstance().stopVisualizer();
            audioRecordChannel = 2;
            audioRecordSampleRate = 44100;
        }
    }

    public void changeEffectMusicSate(boolean state) {
        ElreRixEffect.getInstance().changeEffectMusicSate(state);
    }

    /**
     * Passed to VideoSender.startSend at the start of each session.
     */
    public void setEnableBWE(boolean open) {
        enableBWE = open;
    }

    /**
     * Applied only to non-MP4 sends in startSendInner.
     */
    public void setInitBandWitdh(int bA, int bVI, int bVMin, int bVMax) {
        mInitAudioBW = bA;
        mInitVideoBW = bVI;
        mMinVideoBW = bVMin;
        mMaxVideoBW = bVMax;
    }

    /**
     * Overrides only the push size and the bitrate; MP4 recording still encodes at realRecWidth by
     * realRecHeight.
     */
    public void setForceUseEncParam(boolean useForceParam, int forceW, int forceH, int forceB) {
        useForceEncParam = useForceParam;
        forceEncWidth = forceW;
        forceEncHeight = forceH;
        forceEncBitrate = forceB;
    }

    /**
     * Must be set before init_view(Surface, ...) for SenseTimeImpl to be created and handed to the
     * camera.
     */
    public void setEnableSenseTime(boolean enable) {
        isUseSenseTime = enable;
    }

    /**
     * Applied to the audio sender created in startSendInner.
     */
    public void setAudioEncodeType(int type) {
        audioEncodeType = type;
    }

    /**
     * Opens the camera by facing id and picks the first size, by ascending width, with height at
     * least 368 and width at least 640. Example: from 320x240, 640x480 and 1280x720 it chooses
     * 640x480. If none qualify, it takes the widest size.
     */
    private void initCamera() {
        mCamera = Camera.open(mCameraFacing);

        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        Collections.sort(sizes, new SizeWidthComparator());
        int standardSizePos = -1;
        {
            for (int i = 0; i < sizes.size(); ++i) {
                Camera.Size itSize = sizes.get(i);
                if (RECORD_VIDEO_WIDTH <= itSize.height && VIDEO_HEIGHT <= itSize.width) {
                    standardSizePos = i;
                    break;
                }
            }
            Log.i(TAG, "standardSizePos: " + standardSizePos);

        }

        Camera.Size chosenSize = null;
        if (-1 != standardSizePos) {
            chosenSize = sizes.get(standardSizePos);
        } else {
            chosenSize = sizes.get(sizes.size() - 1);
        }
        if (null != chosenSize) {
            Log.i(TAG, "chosenSize.width: " + chosenSize.width + " chosenSize.height: " + chosenSize.height);
        }
        params.setPreviewSize(chosenSize.width, chosenSize.height);

        mPreviewWidth = chosenSize.width;
        mPreviewHeight = chosenSize.height;

        // Supported formats are traced and chosen only on the first open in the process.
        if (mInitFormat) {
            final List<Integer> supportedColorFormats = params.getSupportedPreviewFormats();
            Log.i(TAG, "supported preview format:");
            {
                for (final Integer format : supportedColorFormats) {
                    traceImageFormat(format);
                }
            }
            //选择颜色格式
            initFormat(supportedColorFormats);
        }

        params.setPreviewFormat(mColorFormat);
        mCamera.setParameters(params);
        // Shows the preview rotated by 90 degrees.
        mCamera.setDisplayOrientation(90);
        {
            // Reads back the format actually in effect, which is then used for setPreviewParams
            // and YV12 handling.
            params = mCamera.getParameters();
            mPreviewFormat = params.getPreviewFormat();
            Log.i(TAG, "current preview format:");
            traceImageFormat(mPreviewFormat);
        }
    }

    @SuppressLint("NewApi")
    public void init_view(GLSurfaceView glSurfaceView) {
        screenCapLevel = 0;
        AdaptConfigMgr.getInstance().enableDspMode(isDSPMode);
        mediaCamera.setIsSurfaceEncode(false);

        int previewWidth = AdaptFeature.getInstance().mPreview_width;  //渲染宽
        int previewHeight = AdaptFeature.getInstance().mPreview_height;
        mGLSurfaceView = glSurfaceView;
        mediaCamera.setContext(mContext);
        mediaCamera.setEventListener(this);
        mediaCamera.init(previewWidth, previewHeight, mCameraFacing, mGLSurfaceView, null, 0, 0);
        {
            mPreviewWidth = mediaCamera.getPreview_width();
            mPreviewHeight = mediaCamera.getPreview_height();
        }
        Log.e(TAG, "camera init end");
    }

    /**
     * Chooses surface encoding, level 11, only when hardware coding is requested, the API is 18 or
     * later, and AdaptConfigMgr supports both hardcode and beauty; otherwise it uses level 0.
     */
    public void init_view(Surface surface, int width, int height, boolean isHardCoder) {
        AdaptConfigMgr.getInstance().enableDspMode(isDSPMode);

        int mPreviewW = AdaptFeature.getInstance().mPreview_width;
        int mPreviewH = AdaptFeature.getInstance().mPreview_height;

        String mobile = android.os.Build.MODEL;
        String version = String.valueOf(android.os.Build.VERSION.SDK_INT);
        // Builds the adapt tag as model, SDK and resolution flag; the flag is 1 only for a
        // 1280-wide preview, for example "|model|28|1".
        String resolution = String.valueOf(0);
        if (mPreviewW == 1280) {
            resolution = String.valueOf(1);
        }
        String adaptName = "|" + mobile + "|" + version + "|" + resolution;

        mGLSurface = surface;
        mediaCamera.setContext(mContext);
        mediaCamera.setEventListener(this);

        //设置内部渲染或外部渲染
        if (isHardCoder && android.os.Build.VERSION.SDK_INT >= 18 && AdaptConfigMgr.getInstance().SupportHardcode() && AdaptConfigMgr.getInstance().SupportBeauty()) {  //外部渲染(硬编码+美颜)
            screenCapLevel = 11; //screenCapLevelCustom
            mediaCamera.setIsSurfaceEncode(true);
            if (isUseSenseTime) {
                if (mSenseTime == null) {
                    mSenseTime = new SenseTimeImpl();
                }
                mSenseTime.initResources(35);
                mediaCamera.setSenseTime(mSenseTime);
            }
        } else {  //内部渲染,美颜code
            screenCapLevel = 0;
            mediaCamera.setIsSurfaceEncode(false);
        }
        String adaptResult = adaptName + (AdaptConfigMgr.getInstance().getWhiteListString());
        QualityAssurance.setAdaptString(adaptResult);

        surfaceWidth = width;
        surfaceHeight = height;
        mediaCamera.init(mPreviewW, mPreviewH, mCameraFacing, null, mGLSurface, width, height);

        //预览宽高每台设备可能都不一样，使用底层返回的值外面要使用必须根据此处
        {
            mPreviewWidth = mediaCamera.getPreview_width();
            mPreviewHeight = mediaCamera.getPreview_height();
        }

        Log.e(TAG, "camera init end");
    }

    /**
     * Reopens the camera with the stored view or surface if stopPreview_gl released it, then
     * starts it. Sensor orientation 90 maps to the back constant and 270 to the front constant;
     * otherwise the facing id is used.
     */
    private void startPreview_gl() {
        if (null == mediaCamera.getCamera()) {
            mediaCamera.setContext(mContext);
            int previewWidth = AdaptFeature.getInstance().mPreview_width;  //渲染宽
            int previewHeight = AdaptFeature.getInstance().mPreview_height;
            mediaCamera.setEventListener(this);
            mediaCamera.init(previewWidth, previewHeight, mCameraFacing, mGLSurfaceView, mGLSurface, surfaceWidth, surfaceHeight);
            mediaCamera.setShowBeautyFace(true);
        }

        if (null != mediaCamera.getCamera()) {
            mediaCamera.start();
            int pic_height = mediaCamera.getPic_height();
            int pic_width = mediaCamera.getPic_width();
            mPreviewWidth = mediaCamera.getPreview_width();
            mPreviewHeight = mediaCamera.getPreview_height();
            mPreviewFormat = mediaCamera.getCameraPreviewFormat();

            //get hor orientation
            int orientation_camera = mCameraFacing;
            if (90 == mediaCamera.getCamera_info_degree()) {
                orientation_camera = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else if (270 == mediaCamera.getCamera_info_degree()) {
                orientation_camera = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            if (mVideoSender != null) {
                mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, pic_width, pic_height, mPreviewFormat, orientation_camera, screenCapLevel, mEnableHd, mLinkUseAudioOnly);
            }
            Log.e("ljc", "!!!!!mPreviewFormat:" + mPreviewFormat);
            // At level 11 the effect layer shares the camera's EGL context and FBO texture; the
            // context is made current before it is read.
            if (11 == screenCapLevel) {
                mediaCamera.activeEGLContext();
                ElreRixEffect.getInstance().init(mContext, mediaCamera.getEGLContext(), mediaCamera.mCameraShader.fboTex, mShaderPath, mPreviewWidth, mPreviewHeight, mPreviewFormat, orientation_camera);
            } else {
                ElreRixEffect.getInstance().init(mContext, null, 0, mShaderPath, mPreviewWidth, mPreviewHeight, mPreviewFormat, orientation_camera);
            }
            ElreRixEffect.getInstance().setPreviewParams(mPreviewWidth, mPreviewHeight, pic_width, pic_height, mPreviewFormat, orientation_camera);
        }
    }

    /**
     * Stops, releases the camera, then frees the drawing surface.
     */
    private void stopPreview_gl() {
        mediaCamera.stop();
        mediaCamera.release();
        mediaCamera.releaseSurfaceDraw();
    }

    /**
     * initCamera must run first, because it sets the preview size and format used below. The
     * callback is installed before the preview starts so no frame is missed.
     */
    private void startPreview_i() {
        initCamera();

        //get hor orientation
        int orientation_camera = mCameraFacing;
        if (90 == mediaCamera.getCamera_info_degree()) {
            orientation_camera = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else if (270 == mediaCamera.getCamera_info_degree()) {
            orientation_camera = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        if (mVideoSender != null) {
            mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, VIDEO_WIDTH, VIDEO_HEIGHT, mPreviewFormat, orientation_camera, screenCapLevel, mEnableHd, mLinkUseAudioOnly);
        }
        ElreRixEffect.getInstance().setPreviewParams(mPreviewWidth, mPreviewHeight, VIDEO_WIDTH, VIDEO_HEIGHT, mPreviewFormat, orientation_camera);

        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.startPreview();
    }

    /**
     * Does nothing while already previewing. The receiver registered here is unregistered only by
     * stopPreview.
     */
    public void startPreview(SurfaceHolder sh) {
        if (!isPreviewing) {
            {
                final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(this, filter);
            }
            {
                mSurfaceHolder = sh;
                if (USE_GL) {
                    startPreview_gl();
                } else {
                    startPreview_i();
                }
            }
            mCurrentState = State.StateRunning;
            rtmpAliveTimestamp = System.currentTimeMillis();
            isPreviewing = true;
        }
    }

    /**
     * Fast-server detection is off for MP4 output. The image path is given to MediaCamera before
     * recording starts.
     */
    public void startRecord(String mp4Path, String imgPath) {
        isRecordMP4 = true;
        Log.e("ljc", "mp4Path:" + mp4Path);

        mDetectFastServer = false;// 录制mp4不检测最快服务器

        mediaCamera.setPicPath(imgPath);
        rtmpAliveTimestamp = System.currentTimeMillis();
        startRecordInner(mp4Path, imgPath);
    }

    /**
     * Audio is configured and started right away, without waiting for NETWORK_PREPARED, only when
     * an audio sender exists. A pending track wins over the saved resume point.
     */
    private void startRecordInner(String mp4Path, String imgPath) {
        startSendInner(mp4Path);

        if (null != mAudioSender) {
            mAudioSender.setSendMP4();
            mAudioSender.setAudioParams(16, audioRecordChannel, audioRecordSampleRate);
            mAudioSender.startSend(2);

            if (null != mPendingMusic) {
                mLastMusicTime = 0;

                mAudioSender.playMusic(mPendingMusic, 0);
                mPendingMusic = null;
                mMusicPath = null;
                mMusicPos = 0;
            } else if (null != mMusicPath && 0 <= mMusicPos) {
                mAudioSender.playMusic(mMusicPath, mMusicPos);
                mMusicPath = null;
                mMusicPos = 0;
            }

            // Recording skips Preparing and goes straight to Sending.
            mCurrentState = State.StateSending;
        }
    }

    public void stopRecord() {
        stopSend();
        isRecordMP4 = false;
    }

    /**
     * Expects JSON with dm_error 0 and a non-empty addr array, and uses only the first entry's
     * addr. It restarts through stopSend and startSendInner, so startSend's fast-server and
     * URL-parse steps are skipped. Malformed input is printed and ignored.
     */
    public void setSwitchUrlMessage(String arg) {
        if (!TextUtils.isEmpty(arg)) {
            try {
                JSONObject obj = new JSONObject(arg);
                if (obj.getInt("dm_error") != 0) {
                    Log.e("tricker", obj.getString("error_msg"));
                } else {
                    JSONArray jOA = obj.getJSONArray("addr");
                    if (null != jOA && jOA.length() > 0) {
                        String newUrl = jOA.getJSONObject(0).getString("addr");
                        if (!TextUtils.isEmpty(newUrl)) {
                            stopSend();
                            startSendInner(newUrl);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The URL decides whether to detect a fast server when SDKToolkit can parse it; otherwise the
     * caller's flag is used.
     */
    public synchronized void startSend(String finalUrl, boolean detectFastServer) {// srvUrl *.mp4
        finalUrl.indexOf("?");
        Log.e("ljc", "send finalUrl:" + finalUrl + " srvUrl:" + finalUrl);

        VideoSender.beginQualityAssurance();

        FastServerSelector.getInstance().initFastServer(mContext);
        FastServerSelector.getInstance().findServer(finalUrl, true);
        FastServerSelector.lastStreamURL = finalUrl;

        boolean bl = SDKToolkit.setParseUrl(finalUrl);
        if (bl) {//由流地址决定是否需要findFastServer
            mDetectFastServer = SDKToolkit.getNeedOptimize();
            Log.e("ljc", "url getNeedOptimize:" + mDetectFastServer);
        } else {
            mDetectFastServer = detectFastServer;
        }

        VideoManager.rtmpAliveTimestamp = System.currentTimeMillis();
        startSendInner(finalUrl);
    }

    /**
     * Builds a camera send session only in the Running state with an open camera; otherwise it
     * does nothing. It picks encode size and bitrate from the HD level, MP4 mode and forced
     * parameters, wires the sender to the camera, and starts sending in Preparing.
     */
    private void startSendInner(String srvUrl) {
        if (mCurrentState != State.StateRunning) {
            Log.e(TAG, "state is not correct");
            return;
        }

        String finalUrl = srvUrl;

        if (mServerUrl != finalUrl) {
            mServerUrl = finalUrl;
        }

        if (null != mediaCamera.getCamera()) {
            mAudioSender = new AudioSender(VideoEngine.getInst());
            mVideoSender = new VideoSender();
            mAudioSender.setEncodeType(audioEncodeType);
            mAudioSender.setAudioMute(isAudioMute);
            mVideoSender.setNativeAudioCtx(mAudioSender.getmNativeContext());
            // For http targets the audio sender is prepared for a link and registered with
            // SystemAudioDetecter; sending starts on NETWORK_PREPARED.
            if (mServerUrl.startsWith("http://")) {//http
                SystemAudioDetecter.getInstance().setAudioSender(mAudioSender);
                mAudioSender.setSendLink();
                mAudioSender.setAudioParams(16, audioRecordChannel, audioRecordSampleRate);
            }

            int bitrate = 1024 * 800;
            int hdL = AdaptConfigMgr.getInstance().SupportHDLevel();
            // HD applies only when the preview exceeds 1024 by 576; 1280x720 qualifies and 960x540
            // does not.
            if (hdL > 0 && mPreviewWidth > HD_VIDEO_HEIGHT2 && mPreviewHeight > HD_VIDEO_WIDTH2) {
                if (hdL == 1) {
                    realWidth = HD_VIDEO_WIDTH;
                    realHeight = HD_VIDEO_HEIGHT;
                    realRecWidth = HD_VIDEO_REC_WIDTH;
                    realRecHeight = HD_VIDEO_REC_HEIGHT;
                } else if (hdL == 2) {
                    realWidth = HD_VIDEO_WIDTH2;
                    realHeight = HD_VIDEO_HEIGHT2;
                    realRecWidth = HD_VIDEO_REC_WIDTH;
                    realRecHeight = HD_VIDEO_REC_HEIGHT;
                }

                QualityAssurance.setPushResolutionLevel(hdL);

                /** 设置推流码率 */
                int bitrateLevel = 1000;
                if (isRecordMP4) {
                    if (mEnableHd) {
                        if (hdL == 1) {
                            bitrate = 1024 * 1024 * 10;
                        } else if (hdL == 2) {
                            bitrate = 1024 * 1024 * 10;
                        }
                    } else {
                        if (hdL == 1) {
                            bitrate = (int) (bitrateLevel * 1.3f) * 1024;
                        } else if (hdL == 2) {
                            bitrate = (int) (bitrateLevel * 1.5f) * 1024;
                        }
                    }
                } else {
                    if (hdL == 1) {
                        bitrate = (int) (bitrateLevel * 1.024f) * 1000;
                    } else if (hdL == 2) {
                        bitrate = (int) (bitrateLevel * 1.2f) * 1024;
                    }
                }
            } else {
                hdL = 0;
                realWidth = VIDEO_WIDTH;
                realHeight = VIDEO_HEIGHT;
                realRecWidth = VIDEO_WIDTH;
                realRecHeight = VIDEO_HEIGHT;

                QualityAssurance.setPushResolutionLevel(0);

                // Non-HD bitrates are 819,200 for push, and 1,024,000 for MP4 or 5,242,880 with HD
                // enabled.
                if (isRecordMP4) {
                    if (mEnableHd) {
                        bitrate = 1024 * 1024 * 5;
                        hdL = 0;
                    } else {
                        bitrate = 1024 * 1000;
                        hdL = 0;
                    }
                } else {
                    hdL = 0;
                    bitrate = 1024 * 800;
                }
            }

            if (useForceEncParam) {
                realWidth = forceEncWidth;
                realHeight = forceEncHeight;
                bitrate = forceEncBitrate;

                hdL = 10;
            }

            Log.e("ljc", "realRecWidth:" + realRecWidth + " realRecHeight:" + realRecHeight + " realWidth:" + realWidth + " realHeight:" + realHeight);

            // Each recorded segment path is stacked so deleteLastVideo can remove it.
            if (isRecordMP4 && isSurportRangeVideo) {//短视频片段删除管理
                mVideoRange.push(mServerUrl);
            }

            // The camera shader encodes at the recording size for MP4 and at the push size
            // otherwise.
            mediaCamera.setVideoSender(mVideoSender);
            if (isRecordMP4) {
                mediaCamera.mCameraShader.encodeWidth = realRecWidth;
                mediaCamera.mCameraShader.encodeHeight = realRecHeight;
            } else {
                mediaCamera.mCameraShader.encodeWidth = realWidth;
                mediaCamera.mCameraShader.encodeHeight = realHeight;
            }

            updateNetworkClass();

            //get hor orientation
            int orientation_camera = mCameraFacing;
            if (90 == mediaCamera.getCamera_info_degree()) {
                orientation_camera = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else if (270 == mediaCamera.getCamera_info_degree()) {
                orientation_camera = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }

            if (isRecordMP4) {
                mVideoSender.enableShortVideoSetting(true);
                mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, realRecWidth, realRecHeight, mPreviewFormat, orientation_camera, screenCapLevel, mEnableHd, mLinkUseAudioOnly);
                ElreRixEffect.getInstance().setPreviewParams(mPreviewWidth, mPreviewHeight, realRecWidth, realRecHeight, mPreviewFormat, orientation_camera);
            } else {
                mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, realWidth, realHeight, mPreviewFormat, orientation_camera, screenCapLevel, mEnableHd, mLinkUseAudioOnly);
                mVideoSender.setInitBandWitdh(mInitAudioBW, mInitVideoBW, mMinVideoBW, mMaxVideoBW);
                ElreRixEffect.getInstance().setPreviewParams(mPreviewWidth, mPreviewHeight, realWidth, realHeight, mPreviewFormat, orientation_camera);
            }

            // Flip and mirror are applied only for the front camera, with frontRotRevert inverting
            // the mirror as in setFrontMirror.
            if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mVideoSender.setFlip(mFlip);
                if (mediaCamera.frontRotRevert) {
                    mVideoSender.setFrontMirror(!mFrontMirror);
                    mediaCamera.setFrontMirror(!mFrontMirror);
                } else {
                    mVideoSender.setFrontMirror(mFrontMirror);
                    mediaCamera.setFrontMirror(mFrontMirror);
                }
            }

            // 添加事件回调
            mVideoSender.setEventListener(this);
            mVideoSender.setServerUrl(mServerUrl, mDetectFastServer);

            mVideoSender.setBitrate(bitrate, hdL);

            // Preparing is set before startSend so that a NETWORK_PREPARED event, which acts only
            // in Preparing, is honoured.
            mCurrentState = State.StatePreparing;
            mVideoSender.startSend(enableBWE);

            // The encoder's MP4 flag is set here and again when NETWORK_PREPARED arrives.
            H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
            if (isRecordMP4) {
                if (hwEncoder != null) {
                    hwEncoder.setRecordMP4(true);
                }
            } else {
                if (hwEncoder != null) {
                    hwEncoder.setRecordMP4(false);
                }
            }
        }
    }

    /**
     * Also stops the audio visualizer, submits quality data and resets the keep-alive time.
     */
    public synchronized void stopSend() {
        stopSendInner();

        SystemAudioDetecter.getInstance().stopVisualizer();
        VideoSender.submitQualityInfo(true);
        VideoManager.rtmpAliveTimestamp = System.currentTimeMillis();
    }

    /**
     * Saves the music state only if sending had begun, stops video before releasing audio, and
     * detaches the sender from the camera. The state returns to Running so startSendInner can run
     * again.
     */
    private void stopSendInner() {
        if (mCurrentState == State.StateSending) {
            if (null != mAudioSender) {
                mMusicPath = mAudioSender.getMusicPath();
                mMusicPos = mAudioSender.getMusicPos();
                mLastMusicTime = getMusicTime();

                stopMusic();
                mAudioSender.stopSend();
            }
        }

        if (null != mVideoSender) {
            mVideoSender.stopSend();
        }

        if (null != mAudioSender) {
            mAudioSender.release();
            mAudioSender = null;
        }

        if (null != mVideoSender) {
            mVideoSender.release();
            mVideoSender = null;
        }
        if (null != mediaCamera) {
            mediaCamera.setVideoSender(null);
        }

        Log.e("ljc", "stopSend call end");
        mCurrentState = State.StateRunning;
    }

    //图像采集-采相机
    private void stopPreview_i() {
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        releaseCamera();
    }

    /**
     * Does nothing unless previewing. It does not stop a send; finalRelease calls stopSend first.
     */
    public synchronized void stopPreview() {
        if (isPreviewing) {
            if (USE_GL) {
                stopPreview_gl();
            } else {
                stopPreview_i();
            }
            ElreRixEffect.getInstance().unInit();
            // Pairs with the registration in startPreview.
            mContext.unregisterReceiver(this);
            mCurrentState = State.StateNone;
            isPreviewing = false;
        }
    }

    /**
     * Only drops the external listener; senders and camera are untouched.
     */
    public void release() {
        mEventListener = null;
    }

    public void destroySurfaceView() {
        mGLSurfaceView = null;
        mGLSurface = null;
        mediaCamera.destroySurfaceView();
    }

    /**
     * 是否支持美颜
     */
    public boolean is_support_beauty() {
        return AdaptFeature.getInstance().mBeauty_enable;
    }

    private void releaseCamera() {
        mCamera.release();
        mCamera = null;
    }

    /**
     * True from the moment a sender is created, including the Preparing state before the network
     * is ready.
     */
    public boolean isSending() {
        return null != mVideoSender;
    }

    /**
     * 切换摄像头
     */
    public void switchCameraFacing() {
        /*切换前置-后置 前-后置摄像头数据不同*/
        {
            if (!MediaCamera.rotate_change) {
                mediaCamera.rotateCamera1();
                if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
                    ElreRixEffect.getInstance().setEffectCameraOrient(ElreRixEffect.EFFECT_BACK_CAMERA);
                    if (null != mVideoSender) {
                        mVideoSender.setFrontMirror(false);
                    }
                    mediaCamera.setFrontMirror(false);
                } else {
                    setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    ElreRixEffect.getInstance().setEffectCameraOrient(ElreRixEffect.EFFECT_FRONT_CAMERA);
                    if (null != mVideoSender) {
                        if (mediaCamera.frontRotRevert) {
                            mVideoSender.setFrontMirror(!mFrontMirror);
                        } else {
                            mVideoSender.setFrontMirror(mFrontMirror);
                        }
                    }
                    if (mediaCamera.frontRotRevert) {
                        mediaCamera.setFrontMirror(!mFrontMirror);
                    } else {
                        mediaCamera.setFrontMirror(mFrontMirror);
                    }
                }
                mediaCamera.rotateCamera2();
                Log.e(TAG, "LYN---change_facing1");
                //get hor orientation
                int orientation_camera = mCameraFacing;
                if (90 == mediaCamera.getCamera_info_degree()) {
                    orientation_camera = Camera.CameraInfo.CAMERA_FACING_BACK;
                } else if (270 == mediaCamera.getCamera_info_degree()) {
                    orientation_camera = Camera.CameraInfo.CAMERA_FACING_FRONT;
                }

                if (isRecordMP4) {
                    ElreRixEffect.getInstance().setPreviewParams(mPreviewWidth, mPreviewHeight, realRecWidth, realRecHeight, mPreviewFormat, orientation_camera);
                } else {
                    ElreRixEffect.getInstance().setPreviewParams(mPreviewWidth, mPreviewHeight, realWidth, realHeight, mPreviewFormat, orientation_camera);
                }

                if (null != mVideoSender) {
                    if (isRecordMP4) {
                        mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, realRecWidth, realRecHeight, mPreviewFormat, orientation_camera, screenCapLevel, mEnableHd, mLinkUseAudioOnly);
                    } else {
                        mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, realWidth, realHeight, mPreviewFormat, orientation_camera, screenCapLevel, mEnableHd, mLinkUseAudioOnly);
                    }
                }
            }
        }
    }

    /**
     * Arms a one-shot capture consumed by PreviewCallback, which startPreview_i registers.
     */
    public void captureImage(CaptureImageDoneListener listener, boolean fullImg) {
        mImageListener = listener;
        mCaptureOneImage = true;
        mFullImage = fullImg;
    }

    public void captureAlphaImage(MediaCamera.CaptureAlphaBitmapDoneListener listener) {
        if (mediaCamera != null) {
            mediaCamera.captureAlphaImage(listener);
        }
    }

    public void captureImage(String picPath, MediaCamera.CaptureAlphaBitmapDoneListener listener) {
        if (mediaCamera != null) {
            mediaCamera.setPicPath(picPath, listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onVideoEvent(int code) {
        Log.e("ljc", "[VideoSender] event code:" + code);
        SDKToolkit.sdkLogString(Log.DEBUG, "[VideoSender] event code:" + code);
        switch (code) {
            case VideoEvent.NETWORK_PREPARED: {
                Log.e("ljc", "NETWORK_PREPARED");
                // Acts only in Preparing, so a repeated event cannot restart audio or replay
                // music.
                if (mCurrentState == State.StatePreparing) {
                    H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
                    if (isRecordMP4) {
                        if (hwEncoder != null) {
                            hwEncoder.setRecordMP4(true);
                        }
                    } else {
                        if (hwEncoder != null) {
                            hwEncoder.setRecordMP4(false);
                        }
                    }
                    mAudioSender.setAudioParams(16, audioRecordChannel, audioRecordSampleRate);
                    mAudioSender.startSend(2);

                    if (null != mPendingMusic) {
                        mLastMusicTime = 0;

                        mAudioSender.playMusic(mPendingMusic, 0);
                        mPendingMusic = null;
                        mMusicPath = null;
                        mMusicPos = 0;
                    } else if (null != mMusicPath && 0 <= mMusicPos) {
                        mAudioSender.playMusic(mMusicPath, mMusicPos);
                        mMusicPath = null;
                        mMusicPos = 0;
                    }

                    mCurrentState = State.StateSending;
                }
                // 该事件不传给外部监听
                return;
            }
            // The rebuild works because each stop leaves the state Running, which each start
            // requires. The screen path is chosen when a capturer exists, the camera path
            // otherwise.
            case VideoEvent.NETWORK_ERROR:
            case 104: {
                if (mCurrentState == State.StatePreparing || mCurrentState == State.StateSending) {
                    Log.e("ljc", "RESET_SENDER:" + code + " mScreenCapture:" + mScreenCapture);
                    if (null == mScreenCapture) {
                        stopSendInner();
                        startSendInner(mServerUrl);
                    } else {
                        stopScreenLiveInner();
                        startScreenLiveInner();
                    }
                }
                // 仅事件3传给外部监听
                if (code == VideoEvent.NETWORK_ERROR) {
                    break;
                }
                return;
            }
            case VideoEvent.RTMP_STREAM_KEEP_ALIVE: {
                Log.e("ljc", "RTMP_STREAM_KEEP_ALIVE go");
                VideoManager.rtmpAliveTimestamp = System.currentTimeMillis();
                break;
            }
            default:
                break;
        }
        if (null != mEventListener) {
            mEventListener.onVideoEvent(code);
        }
    }

    /**
     * Logs a readable name for the common camera formats and the raw value for any other.
     */
    public static void traceImageFormat(final int format) {
        String desc = "";
        switch (format) {
            case ImageFormat.YV12: {
                desc = "YCbCr_420_P, YV12";
                break;
            }
            case ImageFormat.NV16: {
                desc = "YCbCr_422_SP, NV16";
                break;
            }
            case ImageFormat.YUY2: {
                desc = "YCbCr_422_I, YUY2";
                break;
            }
            case ImageFormat.NV21: {
                desc = "YCbCr_420_SP, NV21";
                break;
            }
            default: {
                desc = "unknown image format " + format;
                break;
            }
        }
        Log.i(TAG, desc);
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        mEventListener = listener;
    }

    public void setEffectEventListener(VideoEvent.EffectEventListener listener) {
        ElreRixEffect.getInstance().setEffectEventListener(listener);
    }

    public void setGiftEventListener(VideoEvent.EffectEventListener listener) {
        ElreRixGift.getInstance().setEffectEventListener(listener);
    }
}

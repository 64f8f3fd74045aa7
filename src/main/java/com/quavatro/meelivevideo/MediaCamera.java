/*
 * Drives one Android camera for live video. It opens and configures the device, copies each
 * preview frame under a lock, and hands the frame to a worker thread. That thread runs beauty,
 * effect and face stages, draws the result and feeds a video sender. The worker is started by
 * init(). It runs asyncInit() once per init and calls cameraPreProcess() on the newest frame copy,
 * pacing itself to the chosen frame rate; finalRelease() stops it and waits for it to exit. Frames
 * reach the screen in one of two ways: as YUV buffers pushed to a GLRenderer or
 * SurfaceCameraDrawer, or, in surface-encode mode, as textures drawn on a shared EGL context that
 * are also drawn into the hardware encoder's surface. All state lives in one lazily created
 * singleton.
 */
package com.quavatro.meelivevideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.quavatro.glrender.GLRenderer;
import com.quavatro.meelivevideo.AdaptConfigMgr;
import com.quavatro.meelivevideo.AdaptFeature;
import com.quavatro.meelivevideo.IAdaptHelper;
import com.quavatro.meelivevideo.meishe.EffectRenderCore;
import com.quavatro.meelivevideo.mp4processor.Mp4Processor;
import com.quavatro.meelivevideo.mp4processor.core.IObserver;
import com.quavatro.meelivevideo.mp4processor.core.Observable;
import com.quavatro.meelivevideo.mp4processor.egl.MatrixUtils;
import com.quavatro.meelivevideo.mp4processor.filter.BaseFilter;
import com.quavatro.meelivevideo.mp4processor.filter.LazyFilter;
import com.quavatro.meelivevideo.mp4processor.mediaplayer.RenderBean;
import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.sensetime.stmobile.model.STHumanAction;
import com.serenegiant.glutils.e;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;

import sensetime.FrameParams;
import sensetime.GlContext;
import sensetime.SenseTimeImpl;
import sensetime.ServerCallback;
import sensetime.ShaderMagic;

import us.pinguo.pgskinprettifyengine.PGSkinPrettifyEngine;
import us.pinguo.pgskinprettifyengine.b;

/**
 * Implements Handler.Callback so INIT_MSG can re-run private_init, VideoEvent.EventListener whose
 * onVideoEvent only logs, and IObserver so onCall can receive the MP4 texture id that coorprivate
 * mode draws beside the camera.
 */
public class MediaCamera implements Handler.Callback,VideoEvent.EventListener,IObserver<RenderBean>
{
	
	/**
	 * Camera that is currently open. It is null before private_init succeeds and again after
	 * release() or rotateCamera1(). Being public, outside code may read it directly; getCamera()
	 * returns the same reference.
	 */
	public Camera mCamera = null;
	private GLSurfaceView mGLSurfaceView;
	private GLRenderer mRenderer;
	private Surface mGLSurface;
	private VideoSender mVideoSender = null;
	/**
	 * Set by setVideoSender(null) instead of clearing mVideoSender at once. The worker sees it in
	 * cameraPreProcess or renderEncodeLoop, drops the sender there and resets the flag, so the
	 * sender is only cleared on the thread that uses it.
	 */
	private boolean mVideoSenderRelease = false;
	
	/**
	 * Reference aspect of 16 by 9 used by calulateScale. mDspVideoScale is computed from these
	 * when the class loads, so changing them later does not update it.
	 */
	public static float standScreemHeight = 16f;
	public static float standScreemWidth = 9f;
	static int x;
	
	private int init_rst;
	/**
	 * Preview pixel format shared across the class and with other classes. choose_preview_format
	 * may switch it to YV12, and every NV21/YV12 branch in the beauty, render and capture paths
	 * reads it.
	 */
	public static int mPreviewFormat = ImageFormat.NV21;
	/**
	 * Raised when a renderer or drawer is reused for a new surface. updateCameraStateProcessThread
	 * re-applies rotation when it sees this flag, then clears it.
	 */
	public static boolean rotate_change;

	private final String TAG = "MediaCamera";
	private int preview_width;
	private int preview_height;
	private int screenWidth;
	private int screenHeight;
	private int camera_position;
	/**
	 * Beauty levels pushed to the skin engine on the first processed frame and whenever
	 * isBeautyParaChanged is set. asyncInit resets them to these same defaults each time it
	 * creates the engine.
	 */
	private int softSkinLevel = 68;
	private float pinkSkinLevel = 0.46f;
	private float whiteSkinLevel = 0.8f;
	private float redSkinLevel = 0.13f;
	private String filterName = "";
	private int filterValue = 0;
	
	private int cameraOrientation;
	public final int BACK_CAMERA = Camera.CameraInfo.CAMERA_FACING_BACK;
	public final int FRONT_CAMERA = Camera.CameraInfo.CAMERA_FACING_FRONT;
	
	/**
	 * Span of the camera's focus-area space, -1000 to 1000 on each axis. viewXToCameraX and
	 * viewYToCameraY scale view pixels into it.
	 */
	private final static int CAMERA_WIDTH = 2000;
	private final static int CAMERA_HEIGHT = 2000;
	/**
	 * Half-width of the square focus box around a tapped point. limitRect clamps boxes to plus or
	 * minus ten times this value, which is 1000.
	 */
	private final static int FOCUS_RADIUS = 100;
	/**
	 * choose_preview_format only queries or sets the H264Encoder color format when SDK_INT is at
	 * least this value.
	 */
	private final static int MEDIA_ENCODER_MIN_VER = 18; //4.3

	private final static float VERTICES[]=	{1.0f,  1.0f,
											-1.0f,  1.0f,
											1.0f,  -1.0f,
											-1.0f, -1.0f};

		private final static float TEXCOORD_HD[]= {1.0f,  1.0f,
												0.0f,  1.0f,
												1.0f,  0.0f,
												0.0f,  0.0f};
		
		/**
		 * Fallback minimum used when no preview size matches exactly. A candidate qualifies when
		 * its height is at least pic_width and its width at least pic_height. For example, 640x480
		 * qualifies because 480 >= 368 and 640 >= 640.
		 */
		private int pic_width = 368;
		private int pic_height = 640;
		/**
		 * Preview size chosen on the first full configuration. Later private_init calls reuse it
		 * while isSetParameters is true, and the YUV buffer updates read its width and height.
		 */
		private Camera.Size vsize = null;
		/**
		 * Surface requested for on-screen output. renderFrameLoop compares it with mGLSurface
		 * under mGlSurfaceSync and rebuilds mRenderSurface when the two differ.
		 */
		private Surface mNewGLSurface = null;
		
		private static MediaCamera instance;
		
		public long baseTime = 0;
		private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		/**
		 * True once the full parameter setup has succeeded for the open camera. release() clears
		 * it, so the next open repeats size and format selection.
		 */
		private boolean isSetParameters = false;
		
		private Context mContext = null;
		
	    private H264Encoder hwEncoder;
	    private H264Encoder mHardEncoder;
	    private e encodeDrawer;
	    
	    private int imgFormat = 0;
		private boolean mIsUseSTForRecord = false;
		private boolean mIsSupportEGlImage = false;
		private boolean mIsEnableEffect = false;		     
	    /**
	     * mPreviewCount counts frames handed to the sender. renderEncodeLoop compares it with
	     * mStorePreviewCount to pace encoding. cameraPreProcess uses mPreviewStartTime to time
	     * each batch of 200 frames.
	     */
	    private long mPreviewCount = 0;
	    private long mStorePreviewCount = 0;
	    private long mPreviewStartTime;
	    private long mCurrMilis = 0;
	    public  String picPath = null;
	    
	    /**
	     * Device models matched against Build.MODEL in the constructor. A match in the first list
	     * sets useFixRot (fixed 90/270 rotation); a match in the second sets frontRotRevert
	     * (negated front-camera rotation).
	     */
	    private String[] fixRotaionDeviceList = {""};
	    private String[] frontRotaionRevertList = {"Nexus 6", "Nexus 6P"};
	    boolean useFixRot = false;
	    public boolean frontRotRevert = false;

	    private Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
	    
	    private VideoEvent.EventListener mEventListener = null;
	    private CaptureAlphaBitmapDoneListener mAlphaBitmap = null;
	    private int beautyMode = 0;	    
	    
		/**
		 * When true, the next beauty-path frame runs the full engine setup: key, size,
		 * orientation, pixel format, levels and filter. asyncInit and finalReleaseGL set it again
		 * whenever the engine is created or dropped.
		 */
		boolean m_bIsFirstFrame = true;

		private boolean mIsShowBeautyFace;
		private int mInitDropFrameCount = 0;
	    PGSkinPrettifyEngine m_pPGSkinPrettifyEngine;  
		private Camera curCamera = null;
		private Rect m_FaceRect = new Rect(0, 0, 0, 0);
		private String mAuthKey = "";
		/**
		 * Holds tasks queued from other threads, such as setBeautyMode. The worker drains them
		 * just before each beauty-engine frame, so the engine is only called from that thread.
		 */
		protected final Queue<Runnable> mRunPGOption = new LinkedList<Runnable>(); 
	    private boolean isUseSurfaceEncode = false;
		/**
		 * Counter bumped under renderSync, with a notify, each time a frame is queued for encoding
		 * or capture. finalRelease also notifies renderSync while stopping.
		 */
		private long mRenderRequest = 0;
		private final Object renderSync = new Object();
	    /**
	     * EGL surfaces obtained from the encoder input surface and from the on-screen surface, in
	     * renderEncodeLoop and renderFrameLoop respectively. Each is replaced when its source
	     * changes and is cleared in the release paths.
	     */
	    private EGLSurface mEncoderSurface = null;
	    private EGLSurface mRenderSurface = null;
	    /**
	     * Created in asyncInit on the worker thread and torn down in finalReleaseGL on the same
	     * thread. getEGLContext exposes its EGL context for sharing with the MP4 processor.
	     */
	    private b m_pGlContext;
	    private b m_pGlContextRender;
	    public  CameraShader mCameraShader = new CameraShader(false);
	    private boolean isBeautyInitOk = false;
	    /**
	     * Texture and SurfaceTexture the camera previews into in surface-encode mode. Both come
	     * from asyncInit and are released in finalReleaseGL; a texture id of -1 means none exists.
	     */
	    private int cameraTextureId = -1;
	    private SurfaceTexture mCameraTexture;
	    private final float[] mTexMatrix = new float[16];
	    private final float[] mTexMVPMatrix = new float[16];
	    /**
	     * Raised on the worker when a different camera object starts delivering frames in
	     * surface-encode mode. renderEncodeLoop consumes it to refresh the shader's texture
	     * coordinates.
	     */
	    private boolean textureRotChanged;
	    private boolean isRotate = false;
	    private boolean encodeSurfaceChanged = false;
	    private boolean mDetectHumanAction = false;
	    private boolean isFrontMirror = false;
	    /**
	     * In surface-encode mode the beauty engine keeps running, and this flag makes it receive
	     * zero levels instead. setShowBeautyFace sets it.
	     */
	    private boolean mShutDownBeauty = false;
	    private Object renderLock =null;
	    
	    private int mCameraExposureMin = 0;
	    private int mCameraExposureMax = 0;
	    private float mExposureStep = 0;
	    
	    /**
	     * Per-frame budget in ms, set in private_init as 1000 / mCameraOneFrameRate. At the
	     * default 15 fps that is 66 after integer division. The worker sleeps for whatever part of
	     * the budget a loop did not use.
	     */
	    private int mCameraOneFrameTime = 0;
	    private int mCameraOneFrameRate = 15;
	    private long mBegingTime = 0;
	    private long mRemainTime = 0;

		private boolean isBeautyParaChanged = true;

	    /**
	     * Records whether YUVTools.BeautyProcessInit has run for the current size. init and
	     * finalRelease reset it, so the next CPU beauty frame initializes again.
	     */
	    private boolean mCpuBeautyInit = false;

	    private int supportFaceNum = 0;
	    private boolean needStartFaceDetec = true;

	    // 线程池
	    private ExecutorService mThreadPool = Executors.newCachedThreadPool();
	    /**
	     * The preview callback copies each frame into storeCameraData under this lock. The worker
	     * then copies it into processCameraData, so processing never reads a buffer the camera
	     * thread is writing. Only the newest frame survives between worker passes.
	     */
	    private final Object dataCopyLock = new Object();
	    private byte[] storeCameraData = null;
	    private byte[] processCameraData = null;
	    private Camera storeCamera = null;
	    private Camera processCamera = null;
	    /**
	     * init() clears cameraThreadStop and starts the preprocessing loop, and the loop clears
	     * cameraThreadIsRuning as it exits. finalRelease sets both Stop flags and spins until both
	     * IsRuning flags are false.
	     */
	    private boolean cameraThreadIsRuning = false;
	    private boolean cameraThreadStop = true;
	    private boolean cameraRenderThreadIsRuning = false;
	    private boolean cameraRenderThreadStop = true;
	    
	    /**
	     * needAsyncInit asks the worker to run asyncInit once on its next pass.
	     * needAsyncDataProcess is true between start() and stop() and gates frame processing.
	     */
	    private boolean needAsyncInit = false;
	    private boolean needAsyncDataProcess = false;
	    
		private ShaderMagic  mShaderMagic = new ShaderMagic();
		boolean useNewSurface = false;
		/**
		 * Set by stop() so frames are not drawn, sent or captured. start() clears it, and so does
		 * the arrival of frames from a different camera object.
		 */
		boolean pauseRender = false;
		
		private boolean isPreviewStart = false;
	    /**
	     * Milliseconds the last worker pass took. renderFrameLoop passes true as drawFrame's last
	     * argument when this exceeds 60.
	     */
	    private long lastUseTime;
	    
		private int[] mMaFaceDetectResult = new int[20];
		private SenseTimeImpl mSenseTime;
		private ServerCallback mSenseTimeServer;
		/**
		 * When true, renderFrameLoop draws at the preview size with width and height swapped
		 * (preview_height, preview_width) instead of the screen size.
		 */
		private boolean mUseSelfScale = false;
	    
	    /**
	     * Guards the swap between mNewGLSurface, mGLSurface and mRenderSurface inside
	     * renderFrameLoop.
	     */
	    private final Object mGlSurfaceSync = new Object();	
	    
		private boolean isCoorprevate = false;
		
		private RenderBean mRenderBean = null;
		private Observable<RenderBean> mObservable = null;
		/**
		 * MP4 frame texture set by onCall. It stays -1 until a frame arrives, and the encode path
		 * skips the MP4 half while it is -1.
		 */
		private int mMp4TextureId = -1;
		
		private EffectRenderCore mNvsEffect = null;
		private boolean mEnableNvsEffect;

		private final int INIT_MSG = 1;
		/**
		 * mCaptureOneImage is set by setPicPath and captureAlphaImage and handled on the next
		 * processed frame. In surface-encode mode it becomes mCaptureOneImageInRender, so
		 * renderEncodeLoop reads back the rendered texture instead of the YUV bytes.
		 */
		private boolean mCaptureOneImage = false;
		private boolean mCaptureOneImageInRender = false;
		private final Object mWaitObj = new Object();

		private SurfaceCameraDrawer sfDrawer;
		private int mRenderTexId;
		private int mSourceTexId;
		private Surface mSourceSurface;
		private SurfaceTexture mSourceTexture;
		private com.serenegiant.glutils.b.d sourceSurfaceHolder;

		/**
		 * Private, so callers go through getInstance. It checks the device model against both
		 * lists once, so the rotation flags stay fixed for this instance.
		 */
		private MediaCamera()
		{
			String model = Build.MODEL;
			for (String device : fixRotaionDeviceList)
			{
				if (device.equals(model))
				{
					useFixRot = true;
				}
			}
			for (String device : frontRotaionRevertList)
			{
				if (device.equals(model))
				{
					frontRotRevert = true;
				}
			}
		}

		public void setUseSelfScale(boolean useSelfScale)
		{
			this.mUseSelfScale = useSelfScale;
		}
		
		public void STToAppMagicHumanAction(STHumanAction action)
		{
			int faceNumber = action.a;
		}
	    
	    /**
	     * Does nothing without a context. Enabling initializes the effect context with the license
	     * file. The EffectRenderCore is only created on the worker at the first frame that uses
	     * it, so the item and intensity methods below do nothing until then.
	     */
	    public void enableNvsEffect(boolean enable, String licenseFileName)
	    {
	    	if(mContext == null)return;
	    	
	    	if(enable)
	    	{
	    		EffectRenderCore.initEffectContext(mContext, licenseFileName);
	    	}
	    	this.mEnableNvsEffect = enable;
	    }
	    
	    public void addNvsEffectItem(String effectPath)
	    {
	    	if(mNvsEffect != null)
	    	{
	    		mNvsEffect.addNewRenderEffect(effectPath);
	    	}
	    }
	    
	    public void addNvsEffectItem(String effectPath, float value)
	    {
	    	if(mNvsEffect != null)
	    	{
	    		mNvsEffect.addNewRenderEffect(effectPath, value);
	    	}
	    }
	    
	    public void setNvsEffectIntensity(float value)
	    {
	    	if(mNvsEffect != null)
	    	{
	    		mNvsEffect.setRenderEffectFilterIntensity(value);
	    	}
	    }
	    
	    public void removeNvsEffectItem(String effectPath)
	    {
	    	if(mNvsEffect != null)
	    	{
	    		mNvsEffect.removeRenderEffect(effectPath);
	    	}
	    }
	    
	    /**
	     * Has no effect until setSenseTime has supplied a server callback.
	     */
	    public void enableDetectHumanAction(boolean enable, String licenseFileName)
	    {
	    	if(mSenseTimeServer == null) return;
	    	
	    	this.mDetectHumanAction = enable;
	    }
	    
	    public int[] getDetectHumanActionResult()
	    {
	    	return mMaFaceDetectResult;
	    }    
	    
	    /**
	     * Returns null until asyncInit has run on the worker thread, so a caller on another thread
	     * may see null right after init() returns.
	     */
	    public EGLContext getEGLContext()
	    {
	    	if(m_pGlContext != null)
	    	{
	    		return m_pGlContext.e();
	    	}
	    	
	    	return null;
	    }
	    
	    public b getPGGLContextManager()
	    {
	    	if(m_pGlContext != null)
	    	{
	    		return m_pGlContext;
	    	}
	    	
	    	return null;
	    }
	    
	    public void activeEGLContext()
	    {
	    	if(m_pGlContext != null)
	    	{
	    		m_pGlContext.c();
	    	}
	    }
	    
	    /**
	     * Cached preview sizes indexed by facing. Facing ids 0 (back) and 1 (front) are doubled,
	     * so slots 0-1 hold back width and height and slots 2-3 hold front. A zero width means not
	     * yet probed.
	     */
	    private static int[] previewWH = new int[] {0, 0, 0, 0};
	    /**
	     * Target height/width ratio, 16/9 ≈ 1.78, computed at class load.
	     */
	    public static float mDspVideoScale = standScreemHeight / standScreemWidth;
	    /**
	     * Opens the first camera with the given facing only to read its supported sizes. It picks
	     * one with the same three-step rule as choose_preview_size, stores it in previewWH and
	     * releases the camera. The exact-match target comes from AdaptFeature, not from
	     * preview_width and preview_height. If no camera opens, it returns without touching the
	     * cache.
	     */
	    private void getPreWHFromCamera(int camFacingId) 
	    {
	    	Camera lcamera = null;
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
	    	{
		    	for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
		            Camera.CameraInfo info = new Camera.CameraInfo();
		            Camera.getCameraInfo(i, info);
		            if (info.facing == camFacingId) {
		            	try{
		            		lcamera = Camera.open(i);
		            		break;
		            	}catch(Exception e){	            		
		            		Log.e("", "open lcamera is error");
		            		lcamera = null;
		            	}
		            }                
		        }
	    	}	        
	        if(lcamera == null){
	        	Log.e("", "open lcamera is null");
	        	return;
	        }

			Camera.Parameters p = null;
			try{
				p = lcamera.getParameters();
			}catch(Exception e){
			}	
			
			int videoWidth = AdaptFeature.getInstance().GetPreviewWH()[0];
			int videoHeight = AdaptFeature.getInstance().GetPreviewWH()[1];
			
			if(p != null){

				List<Camera.Size> vSizes = p.getSupportedPreviewSizes();
		        // Sorted ascending by width only, so step 2 finds the narrowest size that is big
		        // enough and step 3 the widest. Sizes of equal width keep their list order,
		        // because Collections.sort is stable.
		        Collections.sort(vSizes, new SizeWidthComparator());
		        
		        //1. 先找恰好等于目标宽高的 size
		        int standardSizePos = -1;
		        for (int i = 0; i < vSizes.size(); ++i) 
		        {
		            Camera.Size sz = vSizes.get(i);
		            if (sz.height == videoHeight && sz.width == videoWidth) 
		            {
		            	standardSizePos = i;
		                break;
		            }
		        }
		        Log.e("", "get wh standardSizePos: " + standardSizePos);
		        //2. 没有则选第一个不小于图片尺寸的 size
		        Camera.Size chosenSize = null;
		        if (-1 == standardSizePos)
		        {
		            for (int i = 0; i < vSizes.size(); ++i) {
		                Camera.Size sz = vSizes.get(i);
		                if (sz.height >= pic_width && sz.width >= pic_height) 
		                {
		                	standardSizePos = i;
		                    break;
		                }
		            }
		            
		            if (-1 != standardSizePos)
		            {
		            	chosenSize = vSizes.get(standardSizePos);
		            }
		            else
		            {
		                //3. 都比目标小，拿最大的
		            	chosenSize = vSizes.get(vSizes.size() - 1);
		            }        
		        }
		        else
		        {
		        	chosenSize = vSizes.get(standardSizePos);
		        }
		        
		        if(chosenSize != null)
		        {
		        	Log.e("", "" + chosenSize.width + "" + chosenSize.height);
		        }
		        
		        // Doubling the facing id places back-camera results in slots 0-1 and front-camera
		        // results in slots 2-3.
		        previewWH[camFacingId * 2] = chosenSize.width;
		        previewWH[camFacingId * 2 + 1] = chosenSize.height;
				
			}else{
				// When parameters cannot be read, zeros are stored, and getPreviewWidthAndHeight
				// probes again on its next call.
				Log.e("", "get previewWH fail set to zero");
				previewWH[camFacingId * 2] = 0;
		        previewWH[camFacingId * 2 + 1] = 0;
			}
			
			if(lcamera != null){
				lcamera.release();
			}
		}
	    
	    /**
	     * Returns null for ids other than 0 or 1. Otherwise it probes the camera on first use and
	     * returns a new two-element array. If the camera could not be opened, for example because
	     * it is already held, the result is {0, 0}.
	     */
	    public int[] getPreviewWidthAndHeight(int camFacingId)
	    {
	    	if(camFacingId < 0 || camFacingId > 1)
	    	{
	    		return null;
	    	}
	    	
	    	if(previewWH[camFacingId * 2] == 0)
	    	{
	    		getPreWHFromCamera(camFacingId);
	    	}
	    	
	    	return new int[] {previewWH[camFacingId * 2], previewWH[camFacingId * 2 + 1]};
	    }
	    
		public void setBeautyAuthKey(String key)
		{
			this.mAuthKey = key;
		}

		public void setEventListener(VideoEvent.EventListener listener)
		{
			mEventListener = listener;
		}
		
		/**
		 * Updates both the shader flag and the local copy, then recomputes the shader's texture
		 * coordinates at once rather than waiting for a camera change.
		 */
		public void setFrontMirror(boolean isFrontMirror)
		{
			mCameraShader.isFrontMirror = isFrontMirror;
			this.isFrontMirror = isFrontMirror;
			mCameraShader.updateTextureCoord();
		}
		
		/**
		 * Runs and removes each queued task in FIFO order while holding the queue lock. A task
		 * added during the drain waits for the lock and runs on the next frame. Called from
		 * cameraPreProcess on the worker.
		 */
		private void runPGSkinOption(Queue<Runnable> queue)
		{
			synchronized (queue) 
			{
				while (!queue.isEmpty()) 
				{
					queue.poll().run();
				}
			}
		}
		
		protected void addRunPGSkinOption(final Runnable runnable) 
		{
			synchronized (mRunPGOption) 
			{
				mRunPGOption.add(runnable);
			}
		}		
		
		public void setHardEncoder(H264Encoder encoder)
		{
			this.mHardEncoder = encoder;
		}
		
		public void setIsSurfaceEncode(boolean useSurface) 
		{
			this.isUseSurfaceEncode = useSurface;
		}
		
		/**
		 * Resets the frame counter and timer. A non-null sender takes effect at once. A null
		 * sender only raises mVideoSenderRelease so the worker drops the sender itself, and it
		 * also flags encodeSurfaceChanged when an encoder surface exists.
		 */
		public void setVideoSender(VideoSender sender)
		{
			mPreviewCount = 0;
			mPreviewStartTime = 0;
			if(sender != null)
			{
				this.mVideoSenderRelease = false;
				this.mVideoSender = sender;
			}else
			{
				this.mVideoSenderRelease = true;
			}
			
			if(sender == null && mEncoderSurface != null)
			{
				encodeSurfaceChanged = true;
			}
			
			Log.e("", "set Vsender:" + sender + " encodeSurfaceChanged:" + encodeSurfaceChanged);
		}
		
		public void setNewScWH(int width, int height)
		{
			Log.e("", "" + width + "" + height);
			this.screenWidth = width;
			this.screenHeight = height;
			mCameraShader.renderWidth = width;
			mCameraShader.renderHeight = height;
		}
		
	    /**
	     * Only records the surface and passes it to an existing drawer. renderFrameLoop notices
	     * the change on its next frame and rebuilds its output. A null surface makes
	     * renderFrameLoop drop the current output and skip drawing.
	     */
	    public void setNewSurface(Surface surface)
	    {
	    	Log.e("", "dbg  mNewGLSurface:" + mNewGLSurface + " new sf:" + surface);
	    	this.mNewGLSurface = surface;
	    	if(sfDrawer != null)
	    	{
	    		sfDrawer.setNewSurface(surface);
	    	}
		}
		
		public int getCamera_info_degree()
		{
			return mCameraInfo.orientation;
		}
		
		public int getPic_width()
		{
			return pic_width;
		}
		
		public int getPic_height()
		{
			return pic_height;
		}
		
		/**
		 * Creates the instance lazily under the class lock. finalRelease clears instance, so a
		 * later call builds a fresh object with default state.
		 */
		public synchronized static MediaCamera getInstance()
		{
			if(instance == null)
			{
				instance = new MediaCamera();
			}
			return instance;
		}
		
		/**
		 * Stores the levels and raises isBeautyParaChanged; the worker applies them on its next
		 * beauty frame.
		 */
		public void setBeautyParam(int softSkinLevel, float pinkSkinLevel, float whiteSkinLevel, float redSkinLevel)
		{
			this.softSkinLevel = softSkinLevel;
			this.pinkSkinLevel = pinkSkinLevel;
			this.whiteSkinLevel = whiteSkinLevel;
			this.redSkinLevel = redSkinLevel;
			isBeautyParaChanged = true;
		}
		
		public void setFilterTypeAndValue(String filterType, int value)
		{
			filterName = filterType;
			filterValue = value;
			isBeautyParaChanged = true;
		}

		/**
		 * Queues the change to run on the worker thread, but only when the queue is empty, so a
		 * call made while another option is pending is dropped. Mode 0 passes the Denoise
		 * algorithm and mode 1 Contrast. Any other value is stored but passes nothing to the
		 * engine.
		 */
		public void setBeautyMode(final int beautyMode) 
		{
			if(mRunPGOption.isEmpty())
			{
				addRunPGSkinOption(new Runnable() 
				{
					@Override
					public void run() 
					{
						MediaCamera.this.beautyMode = beautyMode;
						if (m_pPGSkinPrettifyEngine != null)
						{
							if (MediaCamera.this.beautyMode == 0)
							{
								m_pPGSkinPrettifyEngine.a(PGSkinPrettifyEngine.PG_SoftenAlgorithm.PG_SoftenAlgorithmDenoise);
							}
							else if (MediaCamera.this.beautyMode == 1)
							{
								m_pPGSkinPrettifyEngine.a(PGSkinPrettifyEngine.PG_SoftenAlgorithm.PG_SoftenAlgorithmContrast);	
							}
						}
					}
				});				
			}
		}
		
		public int getPreview_width() {
			return preview_width;
		}
		
		public int getPreview_height() {
			return preview_height;
		}
		
		//获取相机预览格式
		public int getCameraPreviewFormat()
		{
			// Reads the format from the live camera on each call, so mCamera must be open.
			int previewFormat = this.mCamera.getParameters().getPreviewFormat();
			return previewFormat;
		}
		
		/**
		 * Re-opens the camera with the current size and facing when INIT_MSG arrives. It returns
		 * false, so the Handler still runs its own handleMessage as well.
		 */
		@Override
		public boolean handleMessage(Message msg)
		{
			if(msg.what == INIT_MSG)
			{
				private_init(preview_width, preview_height, camera_position);
			}
			return false;
		}
		
		int actualScreenWidth = 0;
		int actualScreenHeight = 0;
		float[] scales = new float[2];
		
		public void setScreenRes(Context context)
		{
			WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			actualScreenWidth = metrics.widthPixels;
			actualScreenHeight = metrics.heightPixels;
		}
		
		/**
		 * Returns per-axis scale factors that fit a 16:9 frame to the real screen, reusing the
		 * shared scales array. Before setScreenRes has run it returns {1, 1}. Example on
		 * 1080x2340: 2340/1080 ≈ 2.17 > 1.78, so scales[0] is 1 and scales[1] is 9/1080 × 2340/16
		 * ≈ 1.22.
		 */
		public float[] calulateScale()
		{
			scales[0] = 1;
			scales[1] = 1;			
			if(actualScreenWidth == 0 || actualScreenHeight == 0)
			{
				return scales;
			}
			
			boolean widthOverHeight = (float)actualScreenHeight / actualScreenWidth > mDspVideoScale;
			
			if(widthOverHeight)
			{
				//按照宽计算
				scales[0] = 1.0f;
				scales[1] = standScreemWidth / actualScreenWidth * (actualScreenHeight / standScreemHeight);
			}else
			{
				//按照高计算
				scales[0] = standScreemHeight / actualScreenHeight * (actualScreenWidth / standScreemWidth);
				scales[1] = 1.0f;	
			}	
			
			return scales;
		}
		private Mp4Processor mMp4Processor;
		/**
		 * Draws the processed frame to the on-screen surface on the worker thread. First it checks
		 * under mGlSurfaceSync whether setNewSurface changed the target. A null target discards
		 * the old output and returns without drawing; a new one replaces it. Coorprivate mode
		 * draws the camera and MP4 textures into two viewports; otherwise ShaderMagic draws
		 * mRenderTexId at screen or preview size.
		 */
		public void renderFrameLoop(b glManager, boolean isCoorprevateType)
		{
			synchronized (mGlSurfaceSync) 
			{
				// A null mRenderSurface also forces this branch, so the first frame creates the
				// output surface.
				if(mGLSurface != mNewGLSurface || mRenderSurface == null)
				{
					Log.e("", "22 mGLSurface:" + mGLSurface + " mNewGLSurface:" + mNewGLSurface + " mRenderSurface:" + mRenderSurface);
					if(mNewGLSurface ==null)
					{
						if(mRenderSurface != null)
						{
							m_pGlContext.c(mRenderSurface);
						}
						mGLSurface = null;
						return;
					}else 
					{
						if(mRenderSurface != null)
						{
							m_pGlContext.c(mRenderSurface);
						}
						mGLSurface = mNewGLSurface;
						mNewGLSurface = mGLSurface;
						mRenderSurface = glManager.b(new com.serenegiant.glutils.b.d(mGLSurface));
					}
				}
			}
						
			if(isCoorprevateType)
			{
				// The filters are built once, with their vertex matrices fixed from the screen
				// size at that moment; a later screen-size change does not rebuild them.
				if(mFilter == null || cameraFilter == null)
				{
					this.setScreenRes(mContext);
					mFilter = new LazyFilter();
					mFilter.create();
					
					cameraFilter = new LazyFilter();
					cameraFilter.create();

					// Matrix targets per mode: FirstVertical uses a half-width, half-height box;
					// FirstHorizental a full-width box of 16:9 height; TwiceVertical full width
					// and half height; TwiceHorizental half width at 16:9 height. The camera is
					// passed as preview_height by preview_width, swapping its sides.
					if(mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.FirstVertical)
					{
						MatrixUtils.getMatrix(mFilter.getVertexMatrix(), 1, mMp4Processor.GetVideoWidth(), mMp4Processor.GetVideoHeight(),  actualScreenWidth / 2, actualScreenHeight / 2);
						MatrixUtils.getMatrix(cameraFilter.getVertexMatrix(), 1, preview_height, preview_width,  actualScreenWidth / 2, actualScreenHeight / 2);
					}else if(mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.FirstHorizental)
					{
						// actualScreenWidth / 16 * 9 divides first in integers. For width 1080
						// that is 67 × 9 = 603, not 607.
						MatrixUtils.getMatrix(mFilter.getVertexMatrix(), 1, mMp4Processor.GetVideoWidth(), mMp4Processor.GetVideoHeight(),  actualScreenWidth, actualScreenWidth / 16 * 9);
						MatrixUtils.getMatrix(cameraFilter.getVertexMatrix(), 1, preview_height, preview_width,  actualScreenWidth, actualScreenWidth / 16 * 9);
					}else if(mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.TwiceVertical)
					{
						MatrixUtils.getMatrix(mFilter.getVertexMatrix(), 1, mMp4Processor.GetVideoWidth(), mMp4Processor.GetVideoHeight(),  actualScreenWidth, actualScreenHeight / 2);
						MatrixUtils.getMatrix(cameraFilter.getVertexMatrix(), 1, preview_height, preview_width,  actualScreenWidth, actualScreenHeight / 2);
					}else if(mMp4Processor != null && mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.TwiceHorizental)
					{
						MatrixUtils.getMatrix(mFilter.getVertexMatrix(), 1, mMp4Processor.GetVideoWidth(), mMp4Processor.GetVideoHeight(),  actualScreenWidth / 2, actualScreenWidth / 16 * 9);
						MatrixUtils.getMatrix(cameraFilter.getVertexMatrix(), 1, preview_height, preview_width,  actualScreenWidth / 2, actualScreenWidth / 16 * 9);
					}
					
					MatrixUtils.flip(mFilter.getVertexMatrix(), false, true);   
					MatrixUtils.flip(cameraFilter.getVertexMatrix(), false, true);
				}			
				
				glManager.a(mRenderSurface);
					
				// Camera viewport per mode, with GL's origin at the bottom left. FirstVertical
				// puts it in the left half and TwiceHorizental in the left half at 3/8 height.
				// TwiceVertical uses the top half. FirstHorizental places it one band above the
				// MP4: on 1080x2340 the band is 603, so the camera sits at y = 585 + 603 = 1188
				// and the MP4 at y = 585. Any other mode logs and returns without drawing.
				if(mMp4Processor != null && mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.FirstVertical)
				{					
					GLES20.glViewport(0, actualScreenHeight/3, actualScreenWidth / 2, actualScreenHeight/2);
				}else if(mMp4Processor != null && mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.FirstHorizental)
				{
					GLES20.glViewport(0, actualScreenHeight / 4 + actualScreenWidth / 16 * 9, actualScreenWidth, actualScreenWidth / 16 * 9);
				}else if(mMp4Processor != null && mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.TwiceVertical)
				{
					GLES20.glViewport(0, actualScreenHeight / 2, actualScreenWidth, actualScreenHeight/2);
				}else if(mMp4Processor != null && mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.TwiceHorizental)
				{
					GLES20.glViewport(0, actualScreenHeight * 3 / 8, actualScreenWidth / 2, actualScreenWidth / 16 * 9);
				}else
				{
					Log.e("", "error res");
					return;
				}
									
				//绘制
				cameraFilter.draw(mRenderTexId);
					
				if(mMp4Processor != null && mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.FirstVertical)
				{
					GLES20.glViewport(actualScreenWidth / 2, actualScreenHeight / 3, actualScreenWidth / 2, actualScreenHeight / 2);
				}else if(mMp4Processor != null && mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.FirstHorizental)
				{
					GLES20.glViewport(0, actualScreenHeight / 4, actualScreenWidth, actualScreenWidth / 16 * 9);
				}else if(mMp4Processor != null && mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.TwiceVertical)
				{
					GLES20.glViewport(0,0, actualScreenWidth, actualScreenHeight / 2);
				}else if(mMp4Processor != null && mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.TwiceHorizental)
				{
					GLES20.glViewport(actualScreenWidth / 2, actualScreenHeight * 3 / 8, actualScreenWidth / 2, actualScreenWidth / 16 * 9);
				}
				
				//视频占有的区域
				mFilter.draw(mMp4TextureId);
				glManager.b(mRenderSurface);				
				glManager.a(mRenderSurface);
			}else
			{
				glManager.a(mRenderSurface);
				if(mUseSelfScale)
				{
					mShaderMagic.drawFrame(mRenderTexId, preview_height, preview_width, (lastUseTime <= 60) ? false : true);
				}else
				{						
					mShaderMagic.drawFrame(mRenderTexId, screenWidth, screenHeight, (lastUseTime <= 60) ? false : true);
				}
				glManager.b(mRenderSurface);
			}
	}
		
		/**
		 * Runs on the worker after a frame goes to the sender, and again for surface-mode capture.
		 * On first use it loads the shader and a save texture: 368x640 when preview width is 640,
		 * otherwise 720x1280. It then either reads back one frame for capture, or keeps the EGL
		 * surface in step with the H264Encoder's current input surface and draws into it, split
		 * with the MP4 texture in coorprivate mode.
		 */
		private void renderEncodeLoop(b manager)
		{
            if(!mCameraShader.isLoaded)
            {
            	mCameraShader.isPreview640 = preview_width == 640;
            	mCameraShader.load();
            	if(mCameraShader.isPreview640)
            	{
            		mCameraShader.createSaveRenderTex(368, 640);
            	}
            	else
            	{
            		mCameraShader.createSaveRenderTex(720, 1280);
            	}
            }
            
            // textureRotChanged is consumed here so the texture-coordinate update runs in the
            // encode loop after updateCameraStateProcessThread has seen a new camera.
            if(textureRotChanged)
            {
            	textureRotChanged = false;
            	updateCameraStateRenderThread(true);
            }
            else
            {
            	updateCameraStateRenderThread(false);
            }
            
            // A pending capture takes this call; captueOneFrame reads mRenderTexId back through
            // the shader, and nothing is encoded in the same call.
            if(mCaptureOneImageInRender)
            {
            	Log.e("", "mCaptureOneImage in render");
            	manager.c();
            	//截图
            	captueOneFrame(null, mRenderTexId);
            	mCaptureOneImageInRender = false;
            }
            else if(mVideoSender != null)
			{
        	   // encodeSurfaceChanged is raised by the encoder's listener or by
        	   // setVideoSender(null). If the encoder has a surface, the old EGL surface is
        	   // dropped and a new one made from it. Otherwise the encoder is fetched again from
        	   // the sender and the listener re-attached, and a later frame retries the switch.
        	   if(encodeSurfaceChanged)
        	   {
        		   Log.e("", "encodeSurfaceChanged hwEncoder:" + hwEncoder);
        		   if(hwEncoder != null  && hwEncoder.curEncoderSurface != null)
        		   {
        			   encodeSurfaceChanged = false;
        			   manager.c(mEncoderSurface);
        			   try
        			   {
        				   mEncoderSurface =  manager.b(new com.serenegiant.glutils.b.d(hwEncoder.curEncoderSurface));  
        			   }catch(Exception e)
        			   {
        			   }
        		   }else
        		   {
        			   Log.e("", "curEncoderSurface wrong return get new hwEnc");
        			   try
        			   {
        				   hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
        			   }catch(Exception e)
        			   {
        			   }

        			   if(hwEncoder != null)
        			   {
        				   hwEncoder.setSurfaceChnageListener(new H264Encoder.SurfaceChnageListener() {

							@Override
							public void onEncodeSurfaceChanged() {
								encodeSurfaceChanged = true;
							}
						});
        			   }
        		   }
        	   }
        	   else if(mEncoderSurface == null)
               {
        		   // First frame after a sender is set: fetch the encoder and, if it already has
        		   // an input surface, wrap it and register for surface changes. If the encoder or
        		   // its surface is missing, nothing is drawn and the next frame tries again. An
        		   // exception here ends the call.
        		   try
        		   {
        			   hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
        		   }catch(Exception e)
        		   {
        			   return;
        		   }
				    
            	   if(hwEncoder != null && hwEncoder.curEncoderSurface != null)
            	   {
            		   try
            		   {
            			   mEncoderSurface =  manager.b(new com.serenegiant.glutils.b.d(hwEncoder.curEncoderSurface));  
            		   }catch(Exception e)
            		   {
            			   return;
            		   } 
                	   
                	   manager.a(mEncoderSurface);
                	   hwEncoder.setSurfaceChnageListener(new H264Encoder.SurfaceChnageListener() {
                		
                		@Override
                		public void onEncodeSurfaceChanged() {
                			encodeSurfaceChanged = true;
                		}
                	});
            	   }
               }
        	   else
        	   {
        		   // Same split as the screen path but in encoder pixels. FirstVertical and
        		   // TwiceHorizental put the camera left and the MP4 right, each half width and
        		   // full height. FirstHorizental and TwiceVertical put the camera in the top half
        		   // and the MP4 below. The MP4 half is skipped until onCall supplies a texture.
        		   if(isCoorprevate)
        		   {
        			   manager.a(mEncoderSurface);
        			   if(mEncoderMp4Fileter == null || mEncodeCameraFilter == null)
    					{
        				   mEncoderMp4Fileter = new LazyFilter();
        				   mEncoderMp4Fileter.create();
    					
    					    mEncodeCameraFilter = new LazyFilter();
    					    mEncodeCameraFilter.create();
    					    
    						if(mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.FirstVertical)
    						{
    							MatrixUtils.getMatrix(mEncoderMp4Fileter.getVertexMatrix(), 1, mMp4Processor.GetVideoWidth(), mMp4Processor.GetVideoHeight(),  mCameraShader.encodeWidth / 2, mCameraShader.encodeHeight);
    							MatrixUtils.getMatrix(mEncodeCameraFilter.getVertexMatrix(), 1, preview_height, preview_width,  mCameraShader.encodeWidth / 2, mCameraShader.encodeHeight);
    						}else if(mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.FirstHorizental)
    						{
    							MatrixUtils.getMatrix(mEncoderMp4Fileter.getVertexMatrix(), 1, mMp4Processor.GetVideoWidth(), mMp4Processor.GetVideoHeight(),  mCameraShader.encodeWidth, mCameraShader.encodeHeight / 2);
    							MatrixUtils.getMatrix(mEncodeCameraFilter.getVertexMatrix(), 1, preview_height, preview_width,  mCameraShader.encodeWidth, mCameraShader.encodeHeight / 2);
    						}else if(mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.TwiceVertical)
    						{
    							MatrixUtils.getMatrix(mEncoderMp4Fileter.getVertexMatrix(), 1, mMp4Processor.GetVideoWidth(), mMp4Processor.GetVideoHeight(),  mCameraShader.encodeWidth, mCameraShader.encodeHeight / 2);
    							MatrixUtils.getMatrix(mEncodeCameraFilter.getVertexMatrix(), 1, preview_height, preview_width,  mCameraShader.encodeWidth, mCameraShader.encodeHeight / 2);
    						}else if(mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.TwiceHorizental)
    						{
    							MatrixUtils.getMatrix(mEncoderMp4Fileter.getVertexMatrix(), 1, mMp4Processor.GetVideoWidth(), mMp4Processor.GetVideoHeight(),  mCameraShader.encodeWidth / 2, mCameraShader.encodeHeight);
    							MatrixUtils.getMatrix(mEncodeCameraFilter.getVertexMatrix(), 1, preview_height, preview_width,  mCameraShader.encodeWidth / 2, mCameraShader.encodeHeight);
    						}
    					
    						MatrixUtils.flip(mEncoderMp4Fileter.getVertexMatrix(), false, true);   
    						MatrixUtils.flip(mEncodeCameraFilter.getVertexMatrix(), false, true);
    					}			
        				   
        				if(mMp4Processor != null && mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.FirstVertical)
        				{
        					GLES20.glViewport(0, 0, mCameraShader.encodeWidth / 2, mCameraShader.encodeHeight);
        				}else if(mMp4Processor != null && mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.FirstHorizental)
        				{
        					GLES20.glViewport(0, mCameraShader.encodeHeight / 2, mCameraShader.encodeWidth, mCameraShader.encodeHeight / 2);
        				}else if(mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.TwiceVertical)
        				{
        					GLES20.glViewport(0, mCameraShader.encodeHeight / 2, mCameraShader.encodeWidth, mCameraShader.encodeHeight / 2);
        				}else if(mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.TwiceHorizental)
        				{
        					GLES20.glViewport(0, 0, mCameraShader.encodeWidth / 2, mCameraShader.encodeHeight);
        				}
        			   
        				//绘制
        				mEncodeCameraFilter.draw(mRenderTexId);
        			   
        				if(mMp4TextureId != -1)
        				{
        					if(mMp4Processor != null && mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.FirstVertical)
        					{
        						GLES20.glViewport(mCameraShader.encodeWidth / 2, 0, mCameraShader.encodeWidth / 2, mCameraShader.encodeHeight);
        					}else if(mMp4Processor != null && mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.FirstHorizental)
        					{
        						GLES20.glViewport(0,0, mCameraShader.encodeWidth, mCameraShader.encodeHeight / 2);
        					}else if(mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.TwiceVertical)
        					{
        						GLES20.glViewport(0, 0, mCameraShader.encodeWidth, mCameraShader.encodeHeight / 2);
        					}else if(mMp4Processor.GetCoorprivateMode() == Mp4Processor.CoorPrevate.TwiceHorizental)
        					{
        						GLES20.glViewport(mCameraShader.encodeWidth / 2, 0, mCameraShader.encodeWidth / 2, mCameraShader.encodeHeight);
        					}
        					
        					mEncoderMp4Fileter.draw(mMp4TextureId);
        				}
        				
        				manager.b(mEncoderSurface);
        		   }else
        		   {
        			   // A pending release drops the sender here and skips this frame, so nothing
        			   // is drawn into the encoder after setVideoSender(null).
        			   if(mVideoSenderRelease)
        			   {
        				   Log.e("", "mVideoSenderRelease 2");
        				   mVideoSender = null;
        				   mVideoSenderRelease = false;
        				   return;
        			   }
        			   
        		   	// Pacing: if more than one preview frame was counted since the last call, this
        		   	// call only catches up the counter and skips drawing. With stored 10 and
        		   	// current 12 it stores 12 and draws nothing. With stored 10 and current 11 it
        		   	// stores 11 and draws.
        		   	if(mPreviewCount - mStorePreviewCount > 1)
        		   	{
        		       	mStorePreviewCount = mPreviewCount;
        		   	}
        		   	else
        		   	{
        			    mStorePreviewCount = mPreviewCount;
        			    manager.a(mEncoderSurface);
           		    mCameraShader.render(mRenderTexId, 0.0f);
           		    manager.b(mEncoderSurface);
        		   	}
        		}
			}
		}
		}
		
		/**
		 * Worker-thread setup run once after each init(). Under the beauty or ST-record
		 * conditions, and only when no m_pGlContext exists, it creates the beauty engine (beauty
		 * case only) and a new b instance. In surface-encode mode it also creates the camera
		 * texture and SurfaceTexture. It then shares the EGL context with the MP4 processor and
		 * passes frame parameters to the SenseTime objects. Finally it either builds the screen
		 * drawer or points the camera at the texture.
		 */
		private void asyncInit()
		{
			final IAdaptHelper helper = AdaptConfigMgr.getInstance().getAdaptHelper();
			mInitDropFrameCount = 0;
			// The m_pGlContext == null check stops repeated init() calls from creating a second
			// instance; only finalReleaseGL sets it back to null.
			if(((AdaptConfigMgr.getInstance().SupportBeauty()) || (mIsUseSTForRecord && (helper.isSupportSTBeauty() || helper.isSupportVideoFilter())))  && m_pGlContext == null)
			{
				if(AdaptConfigMgr.getInstance().SupportBeauty())
				{
					mIsSupportEGlImage = true;
					m_pPGSkinPrettifyEngine = new PGSkinPrettifyEngine();
					
					if (beautyMode == 0)
					{
						m_pPGSkinPrettifyEngine.a(PGSkinPrettifyEngine.PG_SoftenAlgorithm.PG_SoftenAlgorithmDenoise);
					}
					else if (beautyMode == 1) 
					{
						m_pPGSkinPrettifyEngine.a(PGSkinPrettifyEngine.PG_SoftenAlgorithm.PG_SoftenAlgorithmContrast);	
					}
					
					//将第一帧图像标识打开
					m_bIsFirstFrame = true;
			        // Resets the levels to the field defaults each time the engine is created,
			        // discarding earlier setBeautyParam values.
			        setBeautyParam(68, 0.46f, 0.8f, 0.13f);
				}

		        m_pGlContext = new b();
				m_pGlContext.a(0x1);
				m_pGlContext.a((SurfaceHolder)null); 
			    m_pGlContext.c();

			    if(mMp4Processor != null)
			    {
			    	mMp4Processor.SetShareEGLContext(getEGLContext());
			    }
			    
			    // In surface-encode mode the camera previews into this texture rather than a
			    // renderer. mIsShowBeautyFace is forced on because that mode turns beauty off by
			    // zeroing levels instead.
			    if(isUseSurfaceEncode)
			    {
			    	mIsShowBeautyFace = true;
			    	mCameraShader.isBackCamera = camera_position == BACK_CAMERA;
					cameraTextureId = m_pGlContext.d();
					mCameraTexture = new SurfaceTexture(cameraTextureId);
			    }
			    mShaderMagic.setup(mPreviewFormat != ImageFormat.NV21, preview_width, preview_height, screenWidth, screenHeight);
			    mShaderMagic.setOrientation(mCameraInfo.orientation, false);
			}
			else if(isUseSurfaceEncode)
			{
				mCameraShader.isBackCamera = camera_position == BACK_CAMERA;
			}
			
			if(mMp4Processor != null)
		    {
		    	mMp4Processor.SetShareEGLContext(getEGLContext());
		    }
			
			// mirrored is true for any camera that is not back-facing.
			FrameParams params = new FrameParams(preview_width, preview_height, mPreviewFormat, mCameraInfo.orientation, screenWidth, screenHeight);
			params.mirrored = mCameraInfo.facing != BACK_CAMERA;
			
			if(mSenseTime != null)
			{
				mSenseTime.setFrameSource(mShaderMagic);
			}
	           
			// ShaderMagic is set up on every init, with its first flag true whenever the preview
			// format is not NV21, and oriented by the sensor orientation.
			mShaderMagic.setup(mPreviewFormat != ImageFormat.NV21, preview_width, preview_height, screenWidth, screenHeight);
			mShaderMagic.setOrientation(mCameraInfo.orientation, false);
									
			if(mSenseTimeServer != null)
			{
				// setGlContext receives the callback that toggles the shader's isRenderForSt flag.
				mSenseTimeServer.setGlContext(mSTRenderCallback);
				mSenseTimeServer.setFrameParams(params);
		        mSenseTimeServer.initCommonContext(null);
		        mSenseTimeServer.setHumanActionEnabled(true);
			}
	        
	        // SenseTime GL resources are only initialized in surface-encode mode.
	        if(isUseSurfaceEncode && mSenseTimeServer != null)
	        {
	        	mSenseTimeServer.initGlResources(null);
	        	isBeautyInitOk = mSenseTimeServer.isBeautifyReady();
	        }
	        
	        Log.e("", "" + init_rst + " camera_position:" + camera_position);
	        
			// On the buffer paths a successful open (init_rst 0) builds a GLSurfaceView renderer
			// if a view was given, otherwise a SurfaceCameraDrawer for the plain surface. In
			// surface-encode mode the camera is pointed at the SurfaceTexture only once preview
			// has started; start() attaches it when preview starts later.
			if(init_rst == 0 && !isUseSurfaceEncode)
			{
				if(mGLSurfaceView != null)
				{
					initGL();
				}else if(mGLSurface != null)
				{
					initSurface();
				}
			}
			else if(isUseSurfaceEncode)
			{
				try 
				{
					if(mCamera != null && isPreviewStart)
					mCamera.setPreviewTexture(mCameraTexture);
				} catch (IOException e) 
				{
					e.printStackTrace();
				}	
			}
		}
		
		public void setMp4Processor(Mp4Processor processor)
		{
			this.mMp4Processor = processor;
		}
		
		/**
		 * Stores sizes, then opens and configures the camera on the calling thread through
		 * private_init, and starts the worker loop if it is not running. It returns 0 on success
		 * and also when setParameters is rejected. It returns -1 when the camera cannot be opened
		 * or configured. GL setup follows later in asyncInit, so GL resources are not ready when
		 * this returns.
		 */
		public int init(int width, int height, int camFace, SurfaceView sView, Surface surface, int sWidth, int sHeight)
		{			
			Log.e(TAG, "init, , position:" + camFace);
			mCpuBeautyInit = false;
			this.preview_width = width;
			this.preview_height = height;
			this.camera_position = camFace;
			this.screenWidth = sWidth;
			this.screenHeight = sHeight;
			mCameraShader.renderWidth = screenWidth;
			mCameraShader.renderHeight = screenHeight;
			mRenderRequest = 0;
			Log.e("", "cam preview_width:" + preview_width + " preview_height:" + preview_height + " screenWidth:" + screenWidth + " screenHeight:" + screenHeight);
			
			// Switching to a different view drops the old renderer, so initGL builds a new one for
			// it.
			if(mGLSurfaceView != sView)
			{
				mGLSurfaceView = null;
				mRenderer = null;
			}
			
			useNewSurface = false;
			Log.e("", "mGLSurface:" + mGLSurface + " surface:" + surface);
			if(mGLSurface != surface)
			{
				mGLSurface = null;
				useNewSurface = true;
			}
		
			// Surface-encode mode hands the surface to renderFrameLoop through mNewGLSurface; the
			// buffer paths keep it as mGLSurface for initSurface.
			if(isUseSurfaceEncode)
			{
				mNewGLSurface = surface;
			}
			else 
			{
				mGLSurfaceView = (GLSurfaceView) sView;
				mGLSurface = surface;
			}
			
			init_rst = private_init(preview_width,preview_height,camera_position);
			
			// Set after private_init, so the worker's next pass runs asyncInit against the newly
			// opened camera.
			needAsyncInit = true;
			//初始化预处理线程
			if (!cameraThreadIsRuning) 
			{
				// At most one worker runs; a second init() while it is running only re-arms
				// needAsyncInit.
				cameraThreadIsRuning = true;
				cameraThreadStop = false;
				mThreadPool.execute(new Runnable() 
				{
					@Override
					public void run() 
					{
						while(!cameraThreadStop) 
						{				
							long tms = System.currentTimeMillis();
							
							if(needAsyncInit)
							{
								needAsyncInit = false;
								asyncInit();
							}
							
							// With no frame stored yet, continue skips the timing and the pacing
							// sleep, and the loop goes round again at once.
							if (needAsyncDataProcess) 
							{
								synchronized (dataCopyLock) 
								{
									if (storeCameraData == null) 
									{
										continue;
									}
									if (processCameraData == null)
									{
										// processCameraData is allocated at the first frame's size
										// and reused on later passes.
										processCameraData = new byte[storeCameraData.length];
									}
									System.arraycopy(storeCameraData, 0, processCameraData, 0, storeCameraData.length);
									processCamera = storeCamera;
								}
							
								cameraPreProcess();
							}
							// Example at 15 fps: the budget is 66 ms. A 40 ms pass sleeps 26 ms; a
							// 70 ms pass does not sleep.
							lastUseTime = System.currentTimeMillis() - tms;
							if(mCameraOneFrameTime > lastUseTime)
							{
								try 
								{
									Thread.sleep(mCameraOneFrameTime - lastUseTime);
								} catch (InterruptedException e) 
								{
									e.printStackTrace();
								}
							}
						}
						
						// GL teardown finishes before cameraThreadIsRuning is cleared, so
						// finalRelease cannot return while it is still running.
						processCameraData = null;
						
						//在处理线程释放 OPENGL 线程资源
						finalReleaseGL();	
						
						cameraThreadIsRuning = false;
						Log.e("", "PreProcessThread out");
					}
				});
			}
			
			return init_rst;
		}

		/**
		 * Buffer path for a plain Surface. The first call builds the SurfaceCameraDrawer; its
		 * onReady callback attaches the camera to the drawer's texture and sets rotation. Later
		 * calls rebind the existing drawer to the current surface and size, raise rotate_change,
		 * and attach the camera again.
		 */
		private void initSurface()
		{
			boolean isRgb = mPreviewFormat == ImageFormat.NV21 ? false : true;
			Log.e("", "dbg  initSurface");
			if(sfDrawer == null)
			{
				sfDrawer = new SurfaceCameraDrawer();
				sfDrawer.setDrawerListener(new SurfaceCameraDrawer.DrawerListener() 
				{
					@Override
					public void onReady(SurfaceTexture surface) 
					{
						if(sfDrawer == null)
						{
							return;
						}
						MediaCamera.this.setCameraPreviewTexture();
						if(!isUseSurfaceEncode)
						{
							// Rotation rule shared with initGL and updateCameraStateProcessThread.
							// Listed devices get a fixed 90 for back and 270 for front. Otherwise
							// the sensor orientation is used, negated for the front camera when
							// frontRotRevert or effects are on. A front sensor at 270 with effects
							// on gives -270.
							if(useFixRot)
							{
								if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
								{
									sfDrawer.adjustImageRotation(90);
								}else if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
								{
									sfDrawer.adjustImageRotation(270);
								}	
							}else 
							{
								if(frontRotRevert && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
								{
									sfDrawer.adjustImageRotation(-MediaCamera.this.mCameraInfo.orientation);
								}else if(mIsEnableEffect && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
								{
									sfDrawer.adjustImageRotation(-MediaCamera.this.mCameraInfo.orientation);
								}else 
								{
									sfDrawer.adjustImageRotation(MediaCamera.this.mCameraInfo.orientation);
								}
							}
						}
					}
				});
				
				sfDrawer.init(mGLSurface, isRgb, preview_width, preview_height);
			}else
			{
				sfDrawer.setNewSurface(mGLSurface, isRgb, preview_width, preview_height);
				rotate_change = true;
				MediaCamera.this.setCameraPreviewTexture();
			}
		}
		
		/**
		 * Buffer path for a GLSurfaceView; does nothing without mContext. The first call creates a
		 * GLRenderer on an ES 2.0, RGBA8888, 16-bit depth config in continuous render mode; its
		 * onReady attaches the camera and applies the rotation rule. A reused renderer only gets
		 * the new preview size, rotate_change and a fresh camera attachment.
		 */
		private void initGL()
		{			
			if(mContext == null)
			{
				Log.e(TAG, "DBG---- activity is null");
				return;
			}
			if(mRenderer == null)
			{						
				boolean isRgb = mPreviewFormat == ImageFormat.NV21 ? false : true;
					
				if(mContext == null)
				{
					Log.e(TAG, "activiy is null.");
				}else
				{
					mRenderer = new GLRenderer(mContext, isRgb);
					mRenderer.setRenderListener(new GLRenderer.RenderListener() 
					{
						@Override
						public void onReady(SurfaceTexture mSurfaceTexture) 
						{						
							MediaCamera.this.setCameraPreviewTexture();
							
							try
							{
								if(useFixRot)
								{
									if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
									{
										mRenderer.adjustImageRotation(90);
									}else if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT){
										mRenderer.adjustImageRotation(270);
									}
								}else 
								{
									if(frontRotRevert && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
									{
										mRenderer.adjustImageRotation(-MediaCamera.this.mCameraInfo.orientation);
									}else if(mIsEnableEffect && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
									{
										mRenderer.adjustImageRotation(-MediaCamera.this.mCameraInfo.orientation);
									}else 
									{
										mRenderer.adjustImageRotation(MediaCamera.this.mCameraInfo.orientation);
									}
								}	
							}catch(Exception e)
							{
								Log.e(TAG, "mRenderer.adjustImageRotation error");
							}
						}
					});
							
					mGLSurfaceView.setEGLContextClientVersion(2);
					mGLSurfaceView.setEGLConfigChooser(8 ,8, 8, 8, 16, 0);
					mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);					
	
					mRenderer.initCvFaceEngine(mContext);
					mRenderer.setPreviewSize(preview_width, preview_height);
					Log.e(TAG, "initGL  setRenderer");
					mGLSurfaceView.setRenderer(mRenderer);
					mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
				}
			}else 
			{
				Log.e(TAG, "initGL  render == null");
				mRenderer.setPreviewSize(preview_width, preview_height);
				rotate_change = true;
				MediaCamera.this.setCameraPreviewTexture();
			}
		}
		
		/**
		 * Called from private_init's failure paths. It installs a renderer on the view like
		 * initGL, but with an empty onReady and no camera attachment.
		 */
		private void initGL_notuse()
		{			
			if(mContext != null && mGLSurfaceView != null)
			{						
				if(mRenderer == null)
				{
					boolean isRgb = mPreviewFormat == ImageFormat.NV21 ? false : true;

					if(mContext == null)
					{
						Log.e(TAG, "activiy is null.");
					}else
					{
						mRenderer = new GLRenderer(mContext, isRgb);
						mRenderer.setRenderListener(new GLRenderer.RenderListener() 
						{
							@Override
							public void onReady(SurfaceTexture mSurfaceTexture) 
							{
							}
						});
							
						mGLSurfaceView.setEGLContextClientVersion(2);
						mGLSurfaceView.setEGLConfigChooser(8 ,8, 8, 8, 16, 0);
						mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);					
						mRenderer.initCvFaceEngine(mContext);
	
						mRenderer.setPreviewSize(preview_width, preview_height);
						Log.e(TAG, "initGL_notuse set render");
						mGLSurfaceView.setRenderer(mRenderer);
						mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
					}
				}else 
				{
					Log.e(TAG, "initGL_notuse  render == null");
					mRenderer.setPreviewSize(preview_width, preview_height);
					rotate_change = true;
				}
			}else
				{	
					Log.e(TAG, "DBG---- activity is null");
					return;
				}
		}

		/**
		 * Attaches the camera preview to the renderer's texture and then to the drawer's. If both
		 * exist, the drawer's call comes last and replaces the first. Errors are printed and
		 * swallowed.
		 */
		@SuppressLint("NewApi")
		public void setCameraPreviewTexture()
		{
			try
			{
				if(mCamera == null)
				{
					return;
				}
				Log.e("", "" + sfDrawer);
				if(mRenderer != null)
				{
					mCamera.setPreviewTexture(mRenderer.getTexture());
				}
				if(sfDrawer != null)
				{
					mCamera.setPreviewTexture(sfDrawer.getTexture());
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Ranges are in fps × 1000. It moves the chosen min up to the first range whose min is at
		 * least 15000 and narrows the max. It only writes a range when the camera reports exactly
		 * one. Example with the single range [7000, 30000] and a request of 10000-25000: 7000 <
		 * 10000 and 30000 > 25000, so 10000-25000 is set.
		 */
		public void setCameraPreviewFpsRange(Camera.Parameters parameters, int minFps, int maxFps)
		{
			List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
			int chosenMin = 0;
			int chosenMax = 0;
			for(int[] range : fpsRanges)
			{
				Log.e(TAG, "camera preview fps is min " + range[0] + "  max  " + range[1]);
				if(chosenMin == 0)
				{
					chosenMin = range[0];
				}
				if(chosenMax == 0)
				{
					chosenMax = range[1];
				}
				if(chosenMin < 15000 && range[0] >= 15000)
				{
					chosenMin = range[0];
				}
				if(chosenMax >= 15000 && range[1] < chosenMax)
				{
					chosenMax = range[1];
				}
			}
			Log.e(TAG, "choose camera preview fps is min " + chosenMin + "  max  " + chosenMax + " input min:" + minFps + "input max:" + maxFps);
			if(fpsRanges.size() == 1)
			{
				if(chosenMin < minFps && chosenMax > maxFps)
				{
					parameters.setPreviewFpsRange(minFps, maxFps);
				}else
				{
					parameters.setPreviewFpsRange(chosenMin, 24000);
				}
			}
		}

		/**
		 * Looks for an exact preview_width × preview_height match, the last match winning, and
		 * writes it into parameters. No match releases the camera, which also clears mContext and
		 * mEventListener, and returns null.
		 */
		public Camera.Size setCameraPreviewSize(Camera.Parameters parameters)
		{
			if(parameters == null)
			{
				return null;
			}
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			Camera.Size chosenSize = null;
			for(int i = 0; i < sizes.size(); i++)
			{
				Camera.Size sz = sizes.get(i);
				Log.e(TAG, String.format("camera supported preview size %dx%d", sz.width, sz.height));
				if(sz.height == preview_height && sz.width == preview_width)
				{
					chosenSize = sz;
				}
			}
			if(chosenSize == null)
			{
				Log.e(TAG, String.format("find supported preview size %dx%d failed", preview_width, preview_height));
				release();
				return chosenSize;
			}
			parameters.setPreviewSize(chosenSize.width, chosenSize.height);
			Log.e(TAG, String.format("set the preview size in %dx%d", chosenSize.width, chosenSize.height));
			return chosenSize;
		}

		/**
		 * Three-step choice on the width-sorted list that rewrites preview_width and
		 * preview_height with the result. setCameraPreviewSize, which runs next in private_init,
		 * then finds that size in the same supported list. An empty list makes get(-1) throw,
		 * which private_init's catch reports as failure.
		 */
		public int choose_preview_size(Camera.Parameters parameters)
		{
			List<Camera.Size> vSizes = parameters.getSupportedPreviewSizes();
			Collections.sort(vSizes, new SizeWidthComparator());
			int standardSizePos = -1;
			for(int i = 0; i < vSizes.size(); ++i)
			{
				Camera.Size sz = vSizes.get(i);
				if(sz.height == preview_height && sz.width == preview_width)
				{
					standardSizePos = i;
					break;
				}
			}
			Log.i(TAG, "standardSizePos: " + standardSizePos);
			Camera.Size chosenSize;
			if(-1 == standardSizePos)
			{
				for(int i = 0; i < vSizes.size(); ++i)
				{
					Camera.Size sz = vSizes.get(i);
					if(sz.height >= pic_width && sz.width >= pic_height)
					{
						standardSizePos = i;
						break;
					}
				}
				if(-1 != standardSizePos)
				{
					chosenSize = vSizes.get(standardSizePos);
				}else
				{
					chosenSize = vSizes.get(vSizes.size() - 1);
				}
			}else
			{
				chosenSize = vSizes.get(standardSizePos);
			}
			if(chosenSize != null)
			{
				Log.i(TAG, "chosenSize.width: " + chosenSize.width + " chosenSize.height: " + chosenSize.height);
			}
			preview_width = chosenSize.width;
			preview_height = chosenSize.height;
			return 0;
		}

		/**
		 * Same exact-match rule as setCameraPreviewSize but for picture sizes; a miss also
		 * releases the camera and returns null.
		 */
		public Camera.Size setCameraPictureSize(Camera.Parameters parameters)
		{
			List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
			Camera.Size chosenSize = null;
			for(int i = 0; i < sizes.size(); i++)
			{
				Camera.Size sz = sizes.get(i);
				Log.e(TAG, String.format("camera supported picture size %dx%d", sz.width, sz.height));
				if(sz.height == preview_height && sz.width == preview_width)
				{
					chosenSize = sz;
				}
			}
			if(chosenSize == null)
			{
				Log.i(TAG, String.format("find supported picture size %dx%d failed", preview_width, preview_height));
				release();
				return chosenSize;
			}
			parameters.setPictureSize(chosenSize.width, chosenSize.height);
			return chosenSize;
		}

		/**
		 * Logs each supported format, then sets NV21 as the preview format and records it in
		 * imgFormat.
		 */
		public void setCameraPreviewFormat(Camera.Parameters parameters)
		{
			List<Integer> formats = parameters.getSupportedPreviewFormats();
			for(int i = 0; i < formats.size(); i++)
			{
				Log.e(TAG, "Supported Preview Format :" + formats.get(i));
			}
			if("".equals(""))
			{
				imgFormat = ImageFormat.NV21;
				Log.e(TAG, "device:" + "" + " set NV21 Preview Format");
				parameters.setPreviewFormat(imgFormat);
			}else
			{
				imgFormat = ImageFormat.YV12;
				parameters.setPreviewFormat(imgFormat);
			}
		}

		/**
		 * Prefers continuous-video focus, then continuous-picture; otherwise the focus mode is
		 * left as it was.
		 */
		public void setCameraFocusMode(Camera.Parameters parameters)
		{
			if(parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
			{
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}else if(parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			{
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
		}

		/**
		 * Sets auto scene mode only when the camera lists it.
		 */
		public void setCameraSceneMode(Camera.Parameters parameters)
		{
			if(parameters.getSupportedSceneModes() != null && parameters.getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_AUTO))
			{
				parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			}
		}

		/**
		 * Turns the flash off only when the camera lists that mode.
		 */
		public void setCameraFlashMode(Camera.Parameters parameters)
		{
			if(parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF))
			{
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
		}

		/**
		 * Sets auto white balance only when the camera lists it.
		 */
		public void setCameraWhiteBalance(Camera.Parameters parameters)
		{
			if(parameters.getSupportedWhiteBalance() != null && parameters.getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_AUTO))
			{
				parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
			}
		}

		private static boolean supportColorFormat(List<Integer> formats, int format)
		{
			for(Integer value : formats)
			{
				if(value.intValue() == format)
				{
					return true;
				}
			}
			return false;
		}

		//选择预览格式并设置编码器的颜色格式
		@SuppressLint("NewApi")
		void choose_preview_format(List<Integer> formats)
		{
			// Cases. If NV21 is listed and the model is not special, NV21 is used with encoder 21;
			// but if the encoder lacks 21 on API 18 and up, YV12 is used when listed and the
			// encoder keeps 19. Otherwise, if YV12 is listed it is used with encoder 19, or with
			// 21 below API 18 or when the encoder lacks 19 (hardware encoding then off). Otherwise
			// encoder 21; special models also force NV21 and disable hardware encoding. Surface
			// encode then forces NV21 when listed.
			boolean apiOk = MEDIA_ENCODER_MIN_VER <= Build.VERSION.SDK_INT;
			boolean specialModel = apiOk ? H264Encoder.isSpecialModel() : false;
			boolean supportNv21 = supportColorFormat(formats, ImageFormat.NV21);
			int encoderFormat = 19;
			if(supportNv21 && !specialModel)
			{
				mPreviewFormat = ImageFormat.NV21;
				Log.e(TAG, "");
				if(apiOk && !H264Encoder.supportColorFormat(21))
				{
					if(supportColorFormat(formats, ImageFormat.YV12))
					{
						mPreviewFormat = ImageFormat.YV12;
						Log.e(TAG, "");
					}
				}else
				{
					encoderFormat = 21;
				}
			}else if(supportColorFormat(formats, ImageFormat.YV12))
			{
				mPreviewFormat = ImageFormat.YV12;
				Log.e(TAG, "");
				if(apiOk)
				{
					if(!H264Encoder.supportColorFormat(19))
					{
						AdaptFeature.getInstance().mHardware_encoder_enable = false;
						encoderFormat = 21;
					}
				}else
				{
					encoderFormat = 21;
				}
			}else
			{
				if(specialModel)
				{
					AdaptFeature.getInstance().mHardware_encoder_enable = false;
					mPreviewFormat = ImageFormat.NV21;
					Log.e(TAG, "");
				}
				encoderFormat = 21;
			}
			if(isUseSurfaceEncode && supportColorFormat(formats, ImageFormat.NV21))
			{
				mPreviewFormat = ImageFormat.NV21;
			}
			Log.e(TAG, "DBG------preview_format =" + mPreviewFormat + "encoder_format:" + encoderFormat);
			if(apiOk)
			{
				H264Encoder.setColorFormat(encoderFormat);
			}
		}

		/**
		 * Rotates an interleaved-chroma frame (NV21 here) 90° clockwise into a new buffer of
		 * width*height*3/2 bytes. Each source column, read bottom to top, becomes an output row.
		 * Example 4×2 with luma 0..7: the output luma is 4,0,5,1,6,2,7,3.
		 */
		private byte[] rotateYUV420Degree90(byte[] data, int width, int height)
		{
			int ySize = width * height;
			int pos = ySize * 3 / 2;
			byte[] out = new byte[pos];
			int yPos = 0;
			for(int x = 0; x < width; x++)
			{
				for(int y = height - 1; y >= 0; y--)
				{
					out[yPos] = data[y * width + x];
					yPos++;
				}
			}
			// Chroma is filled from the last byte backwards. x starts at width-1 and steps by 2,
			// writing byte x and then x-1 of each chroma row, so each pair keeps its order when
			// read forward.
			pos--;
			for(int x = width - 1; x > 0; x -= 2)
			{
				for(int y = 0; y < height / 2; y++)
				{
					int rowStart = y * width + ySize;
					out[pos] = data[rowStart + x];
					pos--;
					out[pos] = data[rowStart + (x - 1)];
					pos--;
				}
			}
			return out;
		}

		/**
		 * Rotates 90° counter-clockwise; with mirror set, each column is read bottom to top, which
		 * also mirrors the result horizontally. Chroma pairs move as units in the same column
		 * order. Example 4×2: without mirror the luma is 3,7,2,6,1,5,0,4; with mirror it is
		 * 7,3,6,2,5,1,4,0.
		 */
		private byte[] rotateYUV420Degree270(byte[] data, int width, int height, boolean mirror)
		{
			int ySize = width * height;
			byte[] out = new byte[ySize * 3 / 2];
			if(mirror)
			{
				int pos = 0;
				for(int x = width - 1; x >= 0; x--)
				{
					for(int y = height - 1; y >= 0; y--)
					{
						out[pos] = data[y * width + x];
						pos++;
					}
				}
				int uvPos = ySize;
				for(int x = width / 2 - 1; x >= 0; x--)
				{
					for(int y = height / 2 - 1; y >= 0; y--)
					{
						int index = y * width + ySize + x * 2;
						out[uvPos] = data[index];
						uvPos++;
						out[uvPos] = data[index + 1];
						uvPos++;
					}
				}
			}else
			{
				int pos = 0;
				for(int x = width - 1; x >= 0; x--)
				{
					for(int y = 0; y < height; y++)
					{
						out[pos] = data[y * width + x];
						pos++;
					}
				}
				int uvPos = ySize;
				for(int x = width / 2 - 1; x >= 0; x--)
				{
					for(int y = 0; y < height / 2; y++)
					{
						int index = y * width + ySize + x * 2;
						out[uvPos] = data[index];
						uvPos++;
						out[uvPos] = data[index + 1];
						uvPos++;
					}
				}
			}
			return out;
		}

		private Bitmap adjustOpacity(Bitmap bitmap, int opacity)
		{
			if(!bitmap.isMutable())
			{
				bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			}
			new Canvas(bitmap).drawColor((opacity & 0xff) << 24, PorterDuff.Mode.DST_IN);
			return bitmap;
		}

		/**
		 * Opens the first camera with the requested facing, reads its info and parameters, and
		 * picks a preview fps. On the first open it sets flash, white balance, scene, focus,
		 * format and size; later opens reuse vsize and mPreviewFormat. It then applies display
		 * orientation and installs the preview callback. Open or configuration failures report
		 * event 14 and return -1.
		 */
		private int private_init(int width, int height, int cameraFacing)
		{
			Log.e(TAG, "private_init");
			if(mCamera != null)
			{
				// Only the open camera goes: the context and listener stay for the new one.
				Context context = mContext;
				VideoEvent.EventListener listener = mEventListener;
				release();
				mContext = context;
				mEventListener = listener;
			}
			this.cameraFacing = cameraFacing;
			int cameraId = 0;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			{
				// If Camera.open throws for the matching camera, no other camera is tried; the
				// method fails at once.
				for(int i = 0; i < Camera.getNumberOfCameras(); i++)
				{
					Camera.CameraInfo info = new Camera.CameraInfo();
					Camera.getCameraInfo(i, info);
					if(info.facing == this.cameraFacing)
					{
						try
						{
							mCamera = Camera.open(i);
							cameraId = i;
							break;
						}catch(Exception e)
						{
							Log.e("", "camera open err 1");
							if(mEventListener != null)
							{
								mEventListener.onVideoEvent(14);
							}
							initGL_notuse();
							mCamera = null;
							return -1;
						}
					}
				}
			}
			if(mCamera == null)
			{
				if(mEventListener != null)
				{
					mEventListener.onVideoEvent(14);
				}
				initGL_notuse();
				Log.e("", "camera open err 2");
				return -1;
			}
			Camera.getCameraInfo(cameraId, mCameraInfo);
			Camera.Parameters parameters;
			try
			{
				parameters = mCamera.getParameters();
				supportFaceNum = parameters.getMaxNumDetectedFaces();
				Log.e("", "getMaxNumDetectedFaces:" + supportFaceNum);
			}catch(Exception e)
			{
				if(mEventListener != null)
				{
					mEventListener.onVideoEvent(14);
				}
				Log.e("", "camera open err 3");
				return -1;
			}
			List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
			Log.e("", "fps range size:" + fpsRanges.size());
			// Example at the default rate: the target is 15000. An exact fixed range [15000,
			// 15000] wins. Otherwise the smallest fixed range above the target is used, so ranges
			// [10000,30000], [24000,24000] and [30000,30000] give 24000. With no fixed range at or
			// above the target, the camera's default stays.
			int targetFps = mCameraOneFrameRate * 1000;
			mCameraOneFrameTime = 1000 / mCameraOneFrameRate;
			Log.e("", "mCameraOneFrameTime:" + mCameraOneFrameTime);
			//优先选固定帧率，否则选不小于目标的最小固定帧率
			int closestFps = 90000;
			boolean fpsSet = false;
			for(int i = 0; i < fpsRanges.size(); i++)
			{
				int[] range = fpsRanges.get(i);
				if(range[0] == targetFps && range[0] == range[1])
				{
					Log.e("", "support setFps:" + targetFps);
					parameters.setPreviewFpsRange(targetFps, targetFps);
					fpsSet = true;
					break;
				}
				if(range[0] == range[1] && range[0] < closestFps && range[0] >= targetFps)
				{
					closestFps = range[0];
				}
			}
			if(!fpsSet && closestFps != 90000)
			{
				Log.e("", "not support setFps:" + targetFps + " set to:" + closestFps);
				parameters.setPreviewFpsRange(closestFps, closestFps);
			}
			// Full selection runs only while isSetParameters is false. Otherwise the stored size
			// and format are written as they are; if the camera rejects them, setParameters throws
			// and 0 is returned.
			if(!isSetParameters)
			{
				try
				{
					setCameraFlashMode(parameters);
					setCameraWhiteBalance(parameters);
					setCameraSceneMode(parameters);
					setCameraFocusMode(parameters);
					choose_preview_format(parameters.getSupportedPreviewFormats());
					parameters.setPreviewFormat(mPreviewFormat);
					choose_preview_size(parameters);
				}catch(Exception e)
				{
					Log.e("", "camera set parameters error");
					initGL_notuse();
					if(mEventListener != null)
					{
						mEventListener.onVideoEvent(14);
					}
					release();
					return -1;
				}
				// A null size means setCameraPreviewSize has already released the camera, so
				// mCamera is null on this return.
				Camera.Size size = setCameraPreviewSize(parameters);
				if(size == null)
				{
					initGL_notuse();
					if(mEventListener != null)
					{
						mEventListener.onVideoEvent(14);
					}
					return -1;
				}
				vsize = size;
				try
				{
					mCamera.setParameters(parameters);
				}catch(Exception e)
				{
					Log.e("", "camera.setParameters failed 1.");
					e.printStackTrace();
					// Returns 0 with isSetParameters still false, so the next open repeats the
					// full selection.
					return 0;
				}
				isSetParameters = true;
			}else
			{
				setCameraFlashMode(parameters);
				setCameraWhiteBalance(parameters);
				setCameraSceneMode(parameters);
				setCameraFocusMode(parameters);
				parameters.setPreviewSize(vsize.width, vsize.height);
				parameters.setPreviewFormat(mPreviewFormat);
				try
				{
					mCamera.setParameters(parameters);
				}catch(Exception e)
				{
					Log.e("", "camera.setParameters failed 2.");
					e.printStackTrace();
					return 0;
				}
			}
			// Display orientation is only set when a context is present.
			if(mContext != null)
			{
				setCameraDisplayOrientation2(mCameraInfo);
			}
			Camera.getCameraInfo(cameraId, mCameraInfo);
			mCamera.cancelAutoFocus();
			// The callback only copies frames into storeCameraData; all processing happens on the
			// worker.
			mCamera.setPreviewCallback(mPreviewCallback);
			return 0;
		}

		/**
		 * Surface-encode only: a changed camera re-derives the shader's back/front flag from
		 * cameraFacing and updates its texture coordinates.
		 */
		private void updateCameraStateRenderThread(boolean changed)
		{
			if(isUseSurfaceEncode && changed)
			{
				if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
				{
					mCameraShader.isBackCamera = true;
				}else if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				{
					mCameraShader.isBackCamera = false;
				}
				mCameraShader.updateTextureCoord();
			}
		}

		/**
		 * Runs at the start of each processed frame and compares the Camera that delivered the
		 * frame with the last one seen. On the buffer paths, a changed camera or rotate_change
		 * re-applies the rotation rule to the renderer or drawer. In surface-encode mode a changed
		 * camera flags textureRotChanged and updates the SenseTime and ShaderMagic orientation. A
		 * new camera also clears pauseRender, so its frames are drawn even after stop().
		 */
		private void updateCameraStateProcessThread()
		{
			if(!isUseSurfaceEncode)
			{
				if(rotate_change || curCamera != processCamera)
				{
					if(curCamera != processCamera)
					{
						pauseRender = false;
					}
					if(mRenderer != null)
					{
						try
						{
							if(useFixRot)
							{
								if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
								{
									mRenderer.adjustImageRotation(90);
								}else if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
								{
									mRenderer.adjustImageRotation(270);
								}
							}else if(frontRotRevert && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
							{
								mRenderer.adjustImageRotation(-mCameraInfo.orientation);
							}else if(mIsEnableEffect && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
							{
								mRenderer.adjustImageRotation(-mCameraInfo.orientation);
							}else
							{
								mRenderer.adjustImageRotation(mCameraInfo.orientation);
							}
						}catch(Exception e)
						{
							// If the renderer throws, curCamera and rotate_change are left
							// unchanged, so the next frame tries again.
							return;
						}
					}else if(sfDrawer != null)
					{
						if(useFixRot)
						{
							if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
							{
								sfDrawer.adjustImageRotation(90);
							}else if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
							{
								sfDrawer.adjustImageRotation(270);
							}
						}else if(frontRotRevert && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
						{
							sfDrawer.adjustImageRotation(-mCameraInfo.orientation);
						}else if(mIsEnableEffect && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
						{
							sfDrawer.adjustImageRotation(-mCameraInfo.orientation);
						}else
						{
							sfDrawer.adjustImageRotation(mCameraInfo.orientation);
						}
					}
					rotate_change = false;
				}
			}else if(curCamera != processCamera)
			{
				pauseRender = false;
				textureRotChanged = true;
				if(mSenseTimeServer != null)
				{
					mSenseTimeServer.setOrientation(cameraFacing, mCameraInfo.orientation);
				}
				mShaderMagic.setOrientation(mCameraInfo.orientation, false);
			}
			curCamera = processCamera;
		}

		//预处理一帧相机数据：美颜、渲染、送编码、截图
		private void cameraPreProcess()
		{
			// Processes the copied frame in place. It updates camera state and runs one beauty or
			// effect path: ST recording uses SenseTime on the camera texture in surface mode,
			// otherwise the skin engine runs when beauty is shown with EGL image support. Buffer
			// paths may then add CPU beauty. Afterwards the frame is drawn, encoded and passed to
			// the sender, and any pending capture is served.
			byte[] data = this.processCameraData;
			ByteBuffer buffer = ByteBuffer.wrap(data);
			// In surface-encode mode without ST, frames are dropped until asyncInit has created
			// both the engine and m_pGlContext.
			if(isUseSurfaceEncode && !mIsUseSTForRecord && (m_pPGSkinPrettifyEngine == null || m_pGlContext == null))
			{
				return;
			}
			updateCameraStateProcessThread();
			if(mIsUseSTForRecord)
			{
				if(isUseSurfaceEncode)
				{
					m_pGlContext.c();
					// The camera texture is only updated when a SenseTime stage is ready;
					// otherwise mRenderTexId keeps its previous value.
					if(mSenseTimeServer.isBeautifyReady() || mSenseTimeServer.isFilterReady())
					{
						if(mCameraTexture != null)
						{
							mCameraTexture.updateTexImage();
						}
						if(isCoorprevate)
						{
							// In coorprivate mode the SurfaceTexture transform is written into the
							// array MatrixUtils.getOriginalMatrix() returns.
							mCameraTexture.getTransformMatrix(MatrixUtils.getOriginalMatrix());
						}
						mSourceTexId = mSenseTimeServer.processFrame(data, cameraTextureId);
						if(mEnableNvsEffect)
						{
							if(mNvsEffect == null)
							{
								mNvsEffect = new EffectRenderCore();
							}
							// Optional effect stage: the effect core is created here on first use,
							// on the worker thread.
							mSourceTexId = mNvsEffect.renderVideoEffect(mSourceTexId, false, preview_width, preview_height, 0L, 0, false);
						}
						mRenderTexId = mShaderMagic.processStTexture(mSourceTexId, false);
					}
				}
			}else if(mIsShowBeautyFace && mIsSupportEGlImage && m_pPGSkinPrettifyEngine != null)
			{
				// The first frame after the engine is created gets the full setup; later frames
				// only reapply levels and filter when isBeautyParaChanged is set. Every branch
				// passes PG_OrientationRightRotate180, so facing only changes the shader flag.
				// With mShutDownBeauty set, zero levels are passed.
				if(m_bIsFirstFrame)
				{
					m_pGlContext.c();
					us.pinguo.pgskinprettifyengine.c.a(mAuthKey);
					String key = us.pinguo.pgskinprettifyengine.c.a();
					m_pPGSkinPrettifyEngine.a(mContext, key, false);
					m_pPGSkinPrettifyEngine.a(preview_width, preview_height);
					if(isUseSurfaceEncode)
					{
						if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
						{
							mCameraShader.isBackCamera = true;
							m_pPGSkinPrettifyEngine.a(PGSkinPrettifyEngine.PG_Orientation.PG_OrientationRightRotate180);
						}else if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
						{
							mCameraShader.isBackCamera = false;
							m_pPGSkinPrettifyEngine.a(PGSkinPrettifyEngine.PG_Orientation.PG_OrientationRightRotate180);
						}
					}else
					{
						m_pPGSkinPrettifyEngine.a(PGSkinPrettifyEngine.PG_Orientation.PG_OrientationRightRotate180);
					}
					if(mPreviewFormat == ImageFormat.YV12)
					{
						m_pPGSkinPrettifyEngine.a(PGSkinPrettifyEngine.PG_PixelFormat.PG_Pixel_I420);
					}else
					{
						m_pPGSkinPrettifyEngine.a(PGSkinPrettifyEngine.PG_PixelFormat.PG_Pixel_NV21);
					}
					m_pPGSkinPrettifyEngine.b(PGSkinPrettifyEngine.PG_Orientation.PG_OrientationFlippedMirrored);
					if(mShutDownBeauty)
					{
						m_pPGSkinPrettifyEngine.a(0);
						m_pPGSkinPrettifyEngine.a(0.0f, 0.0f, 0.0f);
					}else
					{
						m_pPGSkinPrettifyEngine.a(softSkinLevel);
						m_pPGSkinPrettifyEngine.a(pinkSkinLevel, whiteSkinLevel, redSkinLevel);
					}
					m_pPGSkinPrettifyEngine.a(filterName);
					m_pPGSkinPrettifyEngine.b(filterValue);
					m_bIsFirstFrame = false;
				}else
				{
					m_pGlContext.c();
					if(isBeautyParaChanged)
					{
						if(mShutDownBeauty)
						{
							m_pPGSkinPrettifyEngine.a(0);
							m_pPGSkinPrettifyEngine.a(0.0f, 0.0f, 0.0f);
						}else
						{
							m_pPGSkinPrettifyEngine.a(softSkinLevel);
							m_pPGSkinPrettifyEngine.a(pinkSkinLevel, whiteSkinLevel, redSkinLevel);
						}
						m_pPGSkinPrettifyEngine.a(filterName);
						m_pPGSkinPrettifyEngine.b(filterValue);
						isBeautyParaChanged = false;
					}
				}
				// Queued options such as setBeautyMode run here, before the frame is passed to the
				// engine.
				runPGSkinOption(mRunPGOption);
				if(mPreviewFormat == ImageFormat.YV12)
				{
					m_pPGSkinPrettifyEngine.b(data, preview_width, preview_height);
				}else
				{
					m_pPGSkinPrettifyEngine.a(data, preview_width, preview_height);
				}
				m_pPGSkinPrettifyEngine.b();
				// Surface mode carries the engine's texture through the optional effect and
				// ShaderMagic into mRenderTexId. Buffer modes instead fetch a ByteBuffer from the
				// engine, using a different call for API 23 and up than for older versions.
				if(isUseSurfaceEncode)
				{
					buffer = ByteBuffer.wrap(data);
					mSourceTexId = m_pPGSkinPrettifyEngine.e();
					if(mEnableNvsEffect)
					{
						if(mNvsEffect == null)
						{
							mNvsEffect = new EffectRenderCore();
						}
						mSourceTexId = mNvsEffect.renderVideoEffect(mSourceTexId, false, preview_width, preview_height, 0L, 0, false);
					}
					mRenderTexId = mShaderMagic.processTexture(mSourceTexId, false);
				}else if(Build.VERSION.SDK_INT >= 23)
				{
					buffer = m_pPGSkinPrettifyEngine.c();
				}else
				{
					buffer = m_pPGSkinPrettifyEngine.d();
				}
				if(!isUseSurfaceEncode)
				{
					if(buffer != null)
					{
						buffer.clear();
						// The engine output is copied back over the frame bytes, width*height*3/2
						// of them (640×480 gives 460800), so later stages and the sender get the
						// processed frame.
						buffer.get(data, 0, preview_width * preview_height * 3 / 2);
						buffer = ByteBuffer.wrap(data);
					}else
					{
						buffer = ByteBuffer.wrap(data);
					}
				}
			}
			// CPU beauty runs on buffer paths whenever beauty is shown, after any engine pass; it
			// is initialized once per init() for the current preview size.
			if(!isUseSurfaceEncode && mIsShowBeautyFace)
			{
				if(!mCpuBeautyInit)
				{
					YUVTools.BeautyProcessInit(preview_width, preview_height);
					mCpuBeautyInit = true;
				}
				YUVTools.BeautyProcess(data, preview_width, preview_height);
			}
			// Paused by stop(): this frame is not drawn, sent or captured.
			if(pauseRender)
			{
				return;
			}
			if(isUseSurfaceEncode)
			{
				renderFrameLoop(m_pGlContext, isCoorprevate);
			}else if(mPreviewFormat == ImageFormat.NV21)
			{
				if(mRenderer != null)
				{
					// Buffer paths pass vsize, the size configured on the camera, rather than
					// preview_width and preview_height.
					mRenderer.getPreview().updateNV21Buffer(buffer, vsize.width, vsize.height);
				}else if(sfDrawer != null)
				{
					sfDrawer.updateNV21Buffer(buffer, vsize.width, vsize.height);
				}
			}else if(mRenderer != null)
			{
				mRenderer.getPreview().updateYV12Buffer(buffer, vsize.width, vsize.height);
			}else if(sfDrawer != null)
			{
				sfDrawer.updateYV12Buffer(buffer, vsize.width, vsize.height);
			}
			if(mVideoSender != null)
			{
				if(mVideoSenderRelease)
				{
					Log.e("", "mVideoSenderRelease");
					mVideoSender = null;
					mVideoSenderRelease = false;
					return;
				}
				// Each frame queued for the sender bumps mRenderRequest and notifies renderSync.
				synchronized(renderSync)
				{
					mRenderRequest++;
					try
					{
						renderSync.notify();
					}catch(Exception e)
					{
					}
				}
				// Every 200 frames the elapsed time is compared with 10 s: below it reports event
				// 12, otherwise 13. At 30 fps, 200 frames take about 6.7 s, giving 12; at 15 fps
				// they take about 13.3 s, giving 13.
				if(mPreviewCount == 0)
				{
					mPreviewStartTime = System.currentTimeMillis();
				}else if(mPreviewCount % 200 == 0)
				{
					long elapsed = System.currentTimeMillis() - mPreviewStartTime;
					mPreviewStartTime = System.currentTimeMillis();
					if(mEventListener != null)
					{
						if(elapsed < 10000)
						{
							mEventListener.onVideoEvent(12);
						}else
						{
							mEventListener.onVideoEvent(13);
						}
					}
				}
				mPreviewCount++;
				// In surface mode the frame is encoded on this thread before the bytes go to the
				// sender.
				if(isUseSurfaceEncode)
				{
					renderEncodeLoop(m_pGlContext);
				}
				try
				{
					// Sender exceptions are swallowed so one bad frame does not end the worker
					// loop.
					mVideoSender.previewFrame(data);
				}catch(Exception e)
				{
				}
			}
			if(mCaptureOneImage)
			{
				Log.e("", "mCaptureOneImage prepro");
				// Buffer paths capture straight from the frame bytes. Surface mode instead sets
				// the render flag and runs renderEncodeLoop at once to read back the rendered
				// texture.
				if(!isUseSurfaceEncode)
				{
					captueOneFrame(data, -1);
				}else
				{
					mCaptureOneImageInRender = true;
					renderEncodeLoop(m_pGlContext);
					synchronized(renderSync)
					{
						mRenderRequest++;
						try
						{
							renderSync.notify();
						}catch(Exception e)
						{
						}
					}
				}
				mCaptureOneImage = false;
			}
		}

		/**
		 * Writes one frame as a JPEG to picPath and/or hands a bitmap to mAlphaBitmap; it does
		 * nothing when both are null. With bytes it converts YV12 to NV21, crops 640×480 to
		 * 640×368, and rotates by the sensor orientation. With a texture it reads pixels back
		 * through the shader. The bitmap is preview_height wide and preview_width tall.
		 */
		private void captueOneFrame(byte[] data, int textureId)
		{
			byte[] nv21 = data;
			if(picPath != null || mAlphaBitmap != null)
			{
				int width = this.preview_width;
				int height = this.preview_height;
				Bitmap bitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
				// For 640×480 the output height drops to 368, so the JPEG and bitmap content is
				// 368 by 640.
				if(this.preview_height == 480 && this.preview_width == 640)
				{
					height = 368;
				}
				byte[] rotated = null;
				Rect rect;
				if(data != null)
				{
					// YV12 stores a V plane and then a U plane; writing V[i] then U[i] builds
					// NV21's interleaved VU pairs. For 640×480, ySize is 307200, each chroma plane
					// is 76800, and U starts at 384000.
					if(mPreviewFormat == ImageFormat.YV12)
					{
						//YV12 转 NV21
						nv21 = new byte[data.length];
						int ySize = this.preview_width * this.preview_height;
						int uvSize = ySize / 4;
						int uStart = ySize + uvSize;
						System.arraycopy(data, 0, nv21, 0, ySize);
						int pos = ySize;
						for(int i = 0; i < uvSize; i++)
						{
							nv21[pos++] = data[ySize + i];
							nv21[pos++] = data[uStart + i];
						}
					}
					// The crop keeps 235520 luma bytes (640 × 368) and 117760 chroma bytes, 353280
					// in all (640 × 368 × 3 / 2), taken from fixed offsets in the 640×480 frame.
					if(this.preview_height == 480 && this.preview_width == 640)
					{
						byte[] cropped = new byte[353280];
						System.arraycopy(nv21, 35840, cropped, 0, 235520);
						System.arraycopy(nv21, 325120, cropped, 235520, 117760);
						nv21 = cropped;
						height = 368;
					}
					// A sensor orientation of 90 rotates clockwise. Any other value rotates
					// counter-clockwise, mirrored unless effects are enabled.
					if(mCameraInfo.orientation == 90)
					{
						rect = new Rect(0, 0, height, width);
						rotated = rotateYUV420Degree90(nv21, width, height);
					}else
					{
						rect = new Rect(0, 0, height, width);
						rotated = rotateYUV420Degree270(nv21, width, height, !mIsEnableEffect);
					}
				}else
				{
					rect = null;
				}
				// Listener path: pixels come from the texture when one is given, else from
				// converting the rotated NV21. The bytes are read as little-endian ints for
				// setPixels, and this branch writes no file even if picPath is set.
				if(mAlphaBitmap != null)
				{
					byte[] argb = new byte[width * height * 4];
					if(textureId > -1)
					{
						ByteBuffer argbBuffer = ByteBuffer.wrap(argb);
						mCameraShader.renderForSave(textureId, height, width, argbBuffer);
					}else
					{
						VideoEffect.NV21_ARGB(rotated, argb, height, width);
					}
					IntBuffer pixels = ByteBuffer.wrap(argb).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
					int[] colors = new int[pixels.remaining()];
					pixels.get(colors);
					bitmap.setPixels(colors, 0, height, 0, 0, height, width);
				}else if(textureId > -1)
				{
					byte[] argb = new byte[width * height * 4];
					ByteBuffer argbBuffer = ByteBuffer.wrap(argb);
					mCameraShader.renderForSave(textureId, height, width, argbBuffer);
					IntBuffer pixels = ByteBuffer.wrap(argb).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
					int[] colors = new int[pixels.remaining()];
					pixels.get(colors);
					bitmap.setPixels(colors, 0, height, 0, 0, height, width);
					try
					{
						File file = new File(picPath);
						FileOutputStream stream = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						stream.flush();
						stream.close();
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}else
				{
					// Byte path without a listener: YuvImage compresses the rotated frame at
					// quality 100 into picPath, cropped to rect, which covers the whole rotated
					// frame.
					YuvImage image = new YuvImage(rotated, ImageFormat.NV21, height, width, null);
					File file = new File(picPath);
					try
					{
						image.compressToJpeg(rect, 100, new FileOutputStream(file));
					}catch(FileNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				if(mAlphaBitmap != null)
				{
					mAlphaBitmap.onBitmapDone(bitmap);
				}
			}
		}

		public void setContext(Context context)
		{
			this.mContext = context;
		}

		/**
		 * Front camera: r = (orientation + screen rotation) mod 360, then mirrored as (360 − r)
		 * mod 360. Back camera: (orientation − rotation + 360) mod 360. Example: a front sensor at
		 * 270 with the screen at 90 gives 0; a back sensor at 90 with the screen at 0 gives 90.
		 */
		public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera)
		{
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
			int degrees = 0;
			switch(rotation)
			{
				case Surface.ROTATION_90:
					degrees = 90;
					break;
				case Surface.ROTATION_180:
					degrees = 180;
					break;
				case Surface.ROTATION_270:
					degrees = 270;
					break;
				default:
					break;
			}
			if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				cameraOrientation = (info.orientation + degrees) % 360;
				cameraOrientation = (360 - cameraOrientation) % 360;
			}else
			{
				cameraOrientation = (info.orientation - degrees + 360) % 360;
			}
			camera.setDisplayOrientation(cameraOrientation);
		}

		/**
		 * Ignores screen rotation: the back camera gets its sensor orientation and the front
		 * camera 360 minus it, so a front sensor at 270 gives 90. Exceptions from the camera are
		 * swallowed.
		 */
		public void setCameraDisplayOrientation2(Camera.CameraInfo info)
		{
			int degrees = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 360 - info.orientation : info.orientation;
			try
			{
				mCamera.setDisplayOrientation(degrees);
			}catch(Exception e)
			{
			}
		}
		
		/**
		 * Releases the camera and forgets the context and event listener, so callers that still
		 * need those must set them again. isSetParameters is only cleared when a camera was open.
		 */
		public int    release()
		{
			if(mCamera!= null )
			{
				mCamera.release();
				mCamera = null;
				isSetParameters = false;
			}
			mContext = null;
			mEventListener = null;
			return 0;
		}
		
		public void releaseSurfaceDraw()
		{
			if(sfDrawer != null)
			{
				sfDrawer.stop();
			}
		}
		
		public void destroySurfaceView()
		{
			mGLSurfaceView = null;
		}
		
		/**
		 * Worker-thread teardown in this order: the camera texture and SurfaceTexture, the
		 * SenseTime objects, the beauty engine, the on-screen output surface, and last
		 * m_pGlContext and the shader. The engine is dropped with m_bIsFirstFrame set, so a new
		 * engine runs full setup.
		 */
		private void finalReleaseGL()
		{
			if(m_pGlContext != null)
			{
				m_pGlContext.c();
				if(cameraTextureId != -1)
				{
					m_pGlContext.b(cameraTextureId);
					cameraTextureId = -1;
				}
				
				if (mCameraTexture != null) 
				{
					mCameraTexture.release();
					mCameraTexture = null;
				}
			}
			
			if(mSenseTime != null)
			{
				mSenseTime.release();
				mSenseTime = null;
				isUseSenseTime = false;
			}
	
			if (null != m_pPGSkinPrettifyEngine) 
			{
				m_pPGSkinPrettifyEngine.a();
				m_pPGSkinPrettifyEngine = null;
				m_bIsFirstFrame = true;
			}
			
	        if(mSenseTimeServer != null)
	        {
	        	isUseSenseTime = false;
	        	mSenseTimeServer.release();
	        	mSenseTimeServer = null;
	        }
			
			if(null != mRenderSurface)
			{
				m_pGlContext.c(mRenderSurface);
				mRenderSurface = null;
			}
			
			if(null != m_pGlContext)
			{
				m_pGlContext.b();
				m_pGlContext.a();
				m_pGlContext = null;
				mCameraShader.release();
			}
		}
		
		private void finalReleaseRenderGL()
		{
			if(m_pGlContextRender != null)
			{
				m_pGlContextRender.c();	
				if(mEncoderSurface != null)
				{
					m_pGlContextRender.c(mEncoderSurface);
					mEncoderSurface = null;
				}
				m_pGlContextRender.b();
				m_pGlContextRender.a();
				m_pGlContextRender = null;			
			}
		}
		
		/**
		 * Sets the stop flags, notifies renderSync, and busy-waits in 1 ms steps until both
		 * running flags drop, so the caller blocks until the worker has finished finalReleaseGL.
		 * It then stops the drawer, clears the surfaces and the singleton, and drops the stored
		 * frame. The camera itself is left to release().
		 */
		public void finalRelease()
		{
			Log.d("","dbg  finalRelease call");
			cameraThreadStop = true;
			cameraRenderThreadStop = true;
			synchronized (renderSync) 
			{
				try
				{
					renderSync.notify();
				} catch(Exception e){
				}
			}
			
			while(cameraRenderThreadIsRuning || cameraThreadIsRuning)
			{
				try 
				{
					Thread.sleep(1);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			
			mGLSurface = null;
			mNewGLSurface = null;
			
			Log.d("","thread exit ok");
			if(sfDrawer != null)
			{
				sfDrawer.stop();
				sfDrawer = null;
			}
			
			mShutDownBeauty = false;	
			instance = null;
			mCpuBeautyInit = false;
			
			synchronized (dataCopyLock) 
			{
				storeCameraData = null;
			}
		}
			
		/**
		 * Returns -1 when no camera is open or preview has already started. Starting preview and
		 * setting needAsyncDataProcess lets the worker process frames. The SurfaceTexture is
		 * attached here for the case where asyncInit ran before preview started.
		 */
		public int    start()
		{
			if(mCamera == null || isPreviewStart)
			{
				Log.e("", "start-- mCamera is null isPreviewStart:" + isPreviewStart);
				return -1;
			}

			mCamera.startPreview();
			pauseRender =false;	
			isPreviewStart = true;
			needAsyncDataProcess = true;
			
			try 
			{
				if(mCameraTexture != null)
				mCamera.setPreviewTexture(mCameraTexture);
			} catch (IOException e) 
			{
				e.printStackTrace();
			}	
				
			return 0;
		}

		/**
		 * Pauses rendering first, then removes the preview callback and stops preview. start()
		 * does not reinstall the callback; private_init is what installs it.
		 */
		public int    stop()
		{
			Log.e(TAG, "stop start");
			if(mCamera == null)
			{
				Log.e(TAG, "stop-- mCamera is null");
				return -1;
			}
			pauseRender =true;
			if(sfDrawer != null)
			{
				sfDrawer.clearOldFrames();
			}
			needAsyncDataProcess = false;
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			isPreviewStart = false;
			mInitDropFrameCount = 0;
			Log.e("", "camera stop end");
			
			return 0;
		}
		
		/**
		 * Any mode other than torch switches to torch when torch is listed. Otherwise, when the
		 * mode is already torch or torch is not listed, it switches to off if off is listed and
		 * not current.
		 */
		public void toggleCameraFlashLight()
		{
			if(mCamera == null)
				return;
			Camera.Parameters parameters = mCamera.getParameters();
			if(parameters == null)
				return;
			
			List<String> lstFlashes = parameters.getSupportedFlashModes();
			if(lstFlashes == null)
				return;
			String flashMode = parameters.getFlashMode();
			if(!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)){
				if(lstFlashes.contains(Camera.Parameters.FLASH_MODE_TORCH)){
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					mCamera.setParameters(parameters);
					return;
				}
			}
			if(!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)){
				if(lstFlashes.contains(Camera.Parameters.FLASH_MODE_OFF)){
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(parameters);
					return;
				}
			}
		}
		
	    /**
	     * Surface-encode mode keeps the engine running and toggles mShutDownBeauty, so the next
	     * frame applies zero or stored levels. Buffer modes simply gate the beauty step. With ST
	     * recording in surface mode, isStBeautyOn also follows the request.
	     */
	    public void setShowBeautyFace(boolean isShow)
	    {
	    	if(isUseSurfaceEncode)
	    	{
	    		isBeautyParaChanged = true;
	    		mIsShowBeautyFace = true;
	    		mShutDownBeauty = isShow ? false : true;
	    	}
			else 
			{
				mIsShowBeautyFace = isShow;
			}
			
	        if(mIsUseSTForRecord && isUseSurfaceEncode)
	        {
	        	isStBeautyOn = isShow;
	        }
	    }
	    
		/**
		 * Requires mRenderer, which only initGL and initGL_notuse create.
		 */
		public void    toggleFilterMode()
		{
	        mIsShowBeautyFace = !mIsShowBeautyFace;
			mRenderer.getPreview().changePreview();
		}
		
		public Camera getCamera() 
		{
			return this.mCamera;
		}
	    
	    public interface CaptureAlphaBitmapDoneListener
	    {
	    	public void onBitmapDone(Bitmap bitmap);
	    }
	    
	    public void EnableEffect(boolean enbale)
	    {
	    	mIsEnableEffect = enbale;
	    }
	    
	    private BaseFilter mFilter;
	    private BaseFilter cameraFilter;
	    private BaseFilter mEncoderMp4Fileter;
	    private BaseFilter mEncodeCameraFilter;

	    /**
	     * Nothing in this class clears the flag; a new instance from getInstance after
	     * finalRelease starts with it off.
	     */
	    public void EnableCoorprivate()
	    {
	    	isCoorprevate = true;
	    }
	    
	    int times = 0;
	    int times_count = 0;
	        
		@SuppressLint("NewApi")
		private SurfaceTexture.OnFrameAvailableListener mAvailableListener = new SurfaceTexture.OnFrameAvailableListener() 
		{
			@Override
			public void onFrameAvailable(SurfaceTexture surfaceTexture)
			{
				mGLSurfaceView.requestRender();	
			}
		};
        
	   /**
	    * Runs on the camera callback thread. The store buffer is allocated at the first frame's
	    * size and reused, and the newest frame overwrites any unprocessed one. The source Camera
	    * is kept so the worker can detect a camera switch.
	    */
	   private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() 
		{
			@Override
			public void onPreviewFrame(byte[] data, Camera camera)
			{
                synchronized(dataCopyLock){
                	if (storeCameraData == null) 
                	{
						storeCameraData = new byte[data.length];
					}					
					System.arraycopy(data, 0, storeCameraData, 0, data.length);
                    storeCamera = camera;
                }
			}
	    };
		
		/**
		 * A non-null path arms a capture on the next processed frame; a null path does not cancel
		 * one already pending.
		 */
		public void setPicPath(String path)
		{
			picPath = path;
			
			if(picPath != null)
			{
				mCaptureOneImage = true;
			}
		}
		
		/**
		 * Stores the listener even when path is null, but only a non-null path arms the capture;
		 * captureAlphaImage arms it on the listener alone.
		 */
		public void setPicPath(String path, CaptureAlphaBitmapDoneListener bitmapListener)
		{
			picPath = path;
			mAlphaBitmap = bitmapListener;
			
			if(picPath != null)
			{
				mCaptureOneImage = true;
			}
		}
		
		public void captureAlphaImage(CaptureAlphaBitmapDoneListener bitmapListener)
		{
			mAlphaBitmap = bitmapListener;
			if(mAlphaBitmap != null)
			{
				mCaptureOneImage = true;
			}
		}
		
	    /**
	     * Pinch-zoom state: mScale runs from mMinScale to mMaxScale and maps to a camera zoom
	     * index through mZoomRatio. initZoom fills these in from the camera's maximum zoom.
	     */
	    private float mScale = 1.0f;
		private float mMaxScale = 1.0f;
		private float mMinScale = 1.0f;
		private int mMaxZoom = 1;
		private int mMinZoom = 1;
		private float mZoomRatio = 1.0f;
		private float mBaseValue = 1.0f;
		private float mBaseScale = 1.0f;
		private int mViewWidth;
		private int mViewHeight;
		private boolean mZooming = false;
		/**
		 * A two-finger move scales from the finger distance at the start of the gesture; a tap
		 * that never zoomed focuses at the lifted point. The listener keeps its own baseValue,
		 * baseScale and zooming fields.
		 */
		private View.OnTouchListener mTouchListener = new View.OnTouchListener()
		{
			private boolean zooming;
			private float baseValue;
			private float baseScale;
			@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
				int action = event.getAction() & MotionEvent.ACTION_MASK;
				Log.e("", "onTouch, action: " + action); 
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
					{
						baseValue = 0;
						baseScale = mScale;
						zooming = false;
						break;
					}
					case MotionEvent.ACTION_MOVE:
					{
						Log.e("", "event.getPointerCount(): " + event.getPointerCount()); 
						if(event.getPointerCount() == 2)
						{
							zooming = true;
							float x = 0;
							float y = 0;
							
							if (event.getPointerCount() == 2) 
							{
								x = event.getX(0) - event.getX(1);
							    y = event.getY(0) - event.getY(1);
							} else 
							{
							    if (event.getX(0) > event.getY(0)) 
							    {
							        x = mViewWidth - event.getX(0) * 1.5f;
							        y = mViewHeight - event.getY(0) * 1.5f;
							    } else 
							    {
							        x = 0.0f;
							        y = 0.0f;
							    }
							}
							
							float value = (float)Math.sqrt(x * x + y * y);
							if (baseValue == 0)
							{
							    baseValue = value;
							} else 
							{
							    // Changes of less than 10 pixels from the starting distance are
							    // ignored. Example with maxZoom 30: mMaxScale is 8.5 and
							    // mZoomRatio 29/7 ≈ 4.14. Fingers moving from 200 to 400 px double
							    // a base scale of 1 to 2, giving zoom index (int)((2 − 1) × 4.14)
							    // = 4.
							    if((value - baseValue >= 10) || (value - baseValue <= -10))
							    {
							        float scale = value / baseValue;						        
							        Log.i(TAG, "scale: " +scale);
							        float newScale = baseScale * scale;
							        
							        if(mMaxScale < newScale)
							        {
							            newScale = mMaxScale;
							        } else if(newScale < mMinScale)
							        {
							            newScale = mMinScale;
							        }
							        Log.i(TAG, "newScale: " + newScale);
							        if (mScale == newScale)
							        {
							            break;
							        } 
							        mScale = newScale;
							        int targetZoom = (int)((mScale - mMinScale) * mZoomRatio);
							        
							        if(targetZoom < mMinZoom)
							        {
							            targetZoom = mMinZoom;
							        } else if(mMaxZoom < targetZoom)
							        {
							            targetZoom = mMaxZoom;
							        }
							        
							        Log.i(TAG, "cur zoom: " + targetZoom);
							        
							        if (getCurZoom() == targetZoom)
							        {
							            break;
							        }
							        setCurZoom(targetZoom);
							    }
							}
						}
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						Log.e("", "zooming:" + zooming);
						// Tap focus needs API 14 or later. The tap goes to QualityAssurance as
						// fractions of the view and to focusByCameraPoint in -1000..1000 space.
						if(Build.VERSION.SDK_INT < 14)
						{
							break;
						} 
						else if(!zooming)
						{
							float x = event.getX(0);
							float y = event.getY(0);
							
							String point = x / mViewWidth + "" + y / mViewHeight;
							QualityAssurance.setExposurePoint(point);
							int cx = viewXToCameraX(x, mViewWidth);
							int cy = viewYToCameraY(y, mViewHeight);
							Log.e("", "focusByCameraPoint");
							focusByCameraPoint(cx, cy);
						}						
						break;
					}
				}
				return true;
			}
		};
		
		Camera.AutoFocusCallback mFocusCB = new Camera.AutoFocusCallback() 
		{
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
			}
		};
		/**
		 * Clamps each edge to ±1000, the camera area range, so a tap near the view edge still
		 * gives a legal area; cx 950 gives right 1050, clamped to 1000.
		 */
		void limitRect(Rect rect)
		{
			if (rect.left < -FOCUS_RADIUS * 10)
			{
				rect.left = -FOCUS_RADIUS * 10;
			}
			if (rect.top < -FOCUS_RADIUS * 10)
			{
				rect.top = -FOCUS_RADIUS * 10;
			}
			if (FOCUS_RADIUS * 10 < rect.right)
			{
				rect.right = FOCUS_RADIUS * 10;
			}
			if (FOCUS_RADIUS * 10 < rect.bottom)
			{
				rect.bottom = FOCUS_RADIUS * 10;
			}
		}
		private boolean isUseSenseTime = false;
		private boolean isStBeautyOn = true;
		
		/**
		 * Lets SenseTime set the shader's isRenderForSt flag when its render opens or closes.
		 */
		private GlContext mSTRenderCallback = new GlContext() {
			
			@Override
			public void onStRenderOpened() {					
				if(mCameraShader != null)
				{
					mCameraShader.isRenderForSt = true;
				}
			}
			
			@Override
			public void onStRenderClosed() {
				if(mCameraShader != null)
				{
					mCameraShader.isRenderForSt = false;
				}
			}
		};
		
		@Override
		public void onVideoEvent(int event) 
		{
			Log.e(TAG, "DBG------onVideoEvent");
		}
		
		void dumpRect(Rect rect)
		{
			Log.i(TAG, "rect left: " + rect.left);
			Log.i(TAG, "rect top: " + rect.top);
			Log.i(TAG, "rect right: " + rect.right);
			Log.i(TAG, "rect bottom: " + rect.bottom);
		}
		
		/**
		 * Maps a view x into camera space: 0 gives -1000, the middle 0, the full width 1000.
		 * Example: width 1080 and x 810 give 810 × 2000 / 1080 = 1500, minus 1000, which is 500.
		 */
		public int viewXToCameraX(float x, int width)
		{
			int cx = 0;
			cx = (int)(x * CAMERA_WIDTH / width) - CAMERA_WIDTH / 2;
			return cx;
		}

		public int viewYToCameraY(float y, int height)
		{
			int cy = 0;
			cy = (int)(y * CAMERA_HEIGHT / height) - CAMERA_HEIGHT / 2;
			return cy;
		}
		
		/**
		 * Returns 1 without a camera, 0 when zoom is unsupported, otherwise the maximum zoom
		 * index.
		 */
		public int getMaxZoomRate()
		{
			if(mCamera==null){
				return 1;
			}		
			
			Camera.Parameters params = mCamera.getParameters();
			if(params.isZoomSupported())
			{
				return params.getMaxZoom();
			}
			else
			{
				Log.i(TAG, "zoom not supported");
			}	
			
			return 0;
		}
		
		/**
		 * Steps the zoom index by one within 0..maxZoom and returns it. It returns 1 when there is
		 * no camera or zoom is unsupported.
		 */
		public int handleZoom(boolean isZoomIn)
		{
			if(mCamera==null){
				return 1;
			}
			
			Camera.Parameters params = mCamera.getParameters();
			if(params.isZoomSupported())
			{
				int maxZoom = params.getMaxZoom();
				int zoom = params.getZoom();
				if(isZoomIn && zoom < maxZoom)
				{
					zoom++;
				} 
				else if(zoom > 0)
				{
					zoom--;
				}
				params.setZoom(zoom);
				mCamera.setParameters(params);
				return zoom;	
			}
			else
			{
				Log.i(TAG, "zoom not supported");
			}	
			return 1;
		}
		
		/**
		 * Centers a square of 300 × coefficient on the touch point in -1000..1000 space and clamps
		 * each edge. Example on 1080×1920 with touch (540, 960) and coefficient 1.5: size 450,
		 * center (0, 0), rect (-225, -225, 225, 225).
		 */
		private static  Rect calculateTapArea(float x, float y, float coefficient, int _screenWidth, int _screenHeight )
		{
			int areaSize = Float.valueOf(coefficient * 300).intValue();
			int centerX = (int) (x / _screenWidth * 2000 - 1000);
			int centerY = (int) (y / _screenHeight * 2000- 1000);
			int halfSize = areaSize / 2;
			
			RectF rectF = new RectF(clamp(centerX - halfSize, -1000, 1000), clamp(centerY - halfSize, -1000, 1000),
					clamp(centerX + halfSize, -1000, 1000), clamp(centerY + halfSize, -1000, 1000)); 

			return new Rect( Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
	    }

    private static int clamp(int x, int min, int max)
    {
	    if (x>max) return max; if (x<min) return min; return x;
	  }

		/**
		 * The first call caches the camera's compensation range and sets step = range / 101.
		 * Example: range -12..12 gives step 24/101 ≈ 0.238, so rel 50 maps to 11. Values outside
		 * the range, or equal to the current one, are not applied.
		 */
		public void setCameraExposure(int rel)
		{
			if(mCamera != null)
			{
				int tmpExpof = 0;
				Camera.Parameters params = mCamera.getParameters();
				tmpExpof = params.getExposureCompensation();
				
				QualityAssurance.setExposureValue(rel);
				
				if(mExposureStep == 0)
				{
					mCameraExposureMin = params.getMinExposureCompensation();
					mCameraExposureMax = params.getMaxExposureCompensation();
					
					float diff = 0;
					diff = mCameraExposureMax - mCameraExposureMin;
					Log.e("", "range is: " + diff);
					if(diff > 0)
					{
						mExposureStep = diff / 101.0f;
					}
				}
				
				int seekValue = (int) (rel * mExposureStep);

				if(tmpExpof != seekValue && seekValue >= mCameraExposureMin && seekValue <= mCameraExposureMax)
				{	
					params.setExposureCompensation(seekValue);
					mCamera.setParameters(params);
				}
			}
		}
		
		/**
		 * Ignores rates of 10 or below. A new rate takes effect at the next private_init, which
		 * derives the target fps range and the worker's frame budget from it.
		 */
		public void setCameraFrameRate(int rate)
		{
			if(rate > 10)
			{
				mCameraOneFrameRate = rate;
			}
		}
		
		void setSTRecordFlag(boolean isUseST)
		{
			this.mIsUseSTForRecord = isUseST;
		}
		
	    /**
	     * Needs a non-null SenseTimeImpl. It also takes its server callback, which asyncInit
	     * configures and finalReleaseGL releases.
	     */
	    public void setSenseTime(SenseTimeImpl senseTime)
	    {
	    	this.mSenseTime = senseTime;
			this.mSenseTimeServer = mSenseTime.getServerCallback();
	    }

		/**
		 * Only acts with a zoom-capable camera: it installs the touch listener and sets the scale
		 * limits. A max zoom of 8 or less maps one scale unit to one zoom index. Above 8 the scale
		 * is capped at 8 and spread over the full index range. Either way mMaxScale gets half a
		 * unit of headroom.
		 */
		public void initZoom(View v, int width, int height) 
		{
			if(supportZoom())
			{
				v.setOnTouchListener(mTouchListener);
				Log.i(TAG, "view width: " + width);
				Log.i(TAG, "view height: " + height);
				mViewWidth = width;
				mViewHeight = height;
				int maxZoom = getMaxZoom();
				Log.i(TAG, "max zoom: " + maxZoom);
				if(1 < maxZoom)
				{
					mMaxZoom = maxZoom;
					if(8 < maxZoom)
					{
						mMaxScale = 8.0f;
						mZoomRatio = (maxZoom - 1) / 7.0f;
					}
					else
					{
						mMaxScale = maxZoom;
						mZoomRatio = 1;
					}
					mMaxScale += 0.5f;
				}
				Log.i(TAG, "mZoomRatio: " + mZoomRatio);
				Log.i(TAG, "init zoom: " + getCurZoom());
			} 			
		}
		
		/**
		 * Returns 1 when there is no camera or parameters cannot be read, which leaves initZoom's
		 * defaults in place.
		 */
		private int getMaxZoom()
		{
			if (mCamera != null)
			{
				try
				{
					Camera.Parameters params = mCamera.getParameters();
					return params.getMaxZoom();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			return 1;
		}

		/**
		 * Falls back to 1 with no camera or on error, the same value the pinch handler compares
		 * against.
		 */
		private int getCurZoom()
		{
			if(mCamera != null)
			{
				try
				{
					Camera.Parameters params = mCamera.getParameters();
					return params.getZoom();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			} 
			return 1;
		}
		
		private void setCurZoom(int value)
		{
			if (mCamera != null)
			{
				try 
				{
					Camera.Parameters params = mCamera.getParameters();
					params.setZoom(value);
					mCamera.setParameters(params);
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}			
		}
		
		private boolean supportZoom()
		{
			try
			{
				if (mCamera != null && mCamera.getParameters().isZoomSupported()) 
				{
					return true;
				} else 
				{
					return false;
				}
			} catch (Exception e) 
			{
				return false;
			}
		}

		/**
		 * Focuses the open camera at a touch point given in screen pixels.
		 */
		public void handleFocusMetering(int screenWidth, int screenHeight, int x, int y)
		{
			handleFocusMetering1(mCamera, screenWidth, screenHeight, x, y);
		}
		
		/**
		 * Takes a point already in -1000..1000 space, builds a 200-wide focus box around it,
		 * switches to auto focus and starts one focus pass. Unlike handleFocusMetering1, it does
		 * not restore the previous focus mode afterwards.
		 */
		@SuppressLint("NewApi")
		public void focusByCameraPoint(final int cx, final int cy)
		{
		    Camera.Parameters parameters = null;

		    if (mCamera == null) 
		    {
		    	return;
		    }
		    
		    try
		    {
			    parameters = mCamera.getParameters();
			    mCamera.cancelAutoFocus();
			    if (parameters.getMaxNumFocusAreas() > 0) 
			    {
			    	List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
	                Rect rect = new Rect(cx - FOCUS_RADIUS, cy - FOCUS_RADIUS, cx + FOCUS_RADIUS, cy + FOCUS_RADIUS);
	                limitRect(rect);
	        		focusAreas.add(new Camera.Area(rect, 1000));
	        		parameters.setFocusAreas(focusAreas);
	        		Log.e("", "focusAreas:" + rect.flattenToString());
			    } 
			    else 
			    {
			    	Log.e("", "FocusAreas not support");
			    }
			    
			    if (parameters.getMaxNumMeteringAreas() > 0) 
			    {
		    		List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
		            Rect rect = new Rect(cx - FOCUS_RADIUS, cy - FOCUS_RADIUS, cx + FOCUS_RADIUS, cy + FOCUS_RADIUS);
		            limitRect(rect);
		    		meteringAreas.add(new Camera.Area(rect, 1000));
		    		Log.e("", "meteringRect:" + rect.flattenToString());
			    } 
			    else 
			    {
			    	Log.e("", "metering areas not supported");
			    }
			    
			    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			    mCamera.setParameters(parameters);
			    mCamera.autoFocus(mFocusCB);
		    } catch (Exception e) 
		    {
		    	
		    }
		}

		 /*
	     * 自动对焦
	     */
	    private void handleFocusMetering1(Camera camera, int screenWidth, int screenHeight, int touchX, int touchY)
	    {
	    	// The focus box uses coefficient 1.0 (300 units) and the metering box 1.5 (450), both
	    	// with weight 600. The camera runs one focus pass in macro mode, and the callback then
	    	// puts back the mode read beforehand.
	    	Log.i("", "handleFocusMetering:" + screenWidth + ":" + screenHeight);
	        float x = touchX;
	        float y = touchY;
	        
	        Rect focusRect = calculateTapArea(x, y, 1.0f, screenWidth, screenHeight);
	        Rect meteringRect = calculateTapArea(x, y, 1.5f, screenWidth, screenHeight);
	        try
	        {
	            camera.cancelAutoFocus();
	            Camera.Parameters params = camera.getParameters();
	            if (params.getMaxNumFocusAreas() > 0) 
	            {
	                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
	                focusAreas.add(new Camera.Area(focusRect, 600));
	                params.setFocusAreas(focusAreas);
	            } else
	            {
	                Log.i(TAG, "focus areas not supported");
	            }
	            if (params.getMaxNumMeteringAreas() > 0) 
	            {
	                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
	                meteringAreas.add(new Camera.Area(meteringRect, 600));
	            } else 
	            {
	            	Log.i(TAG, "metering areas not supported");
	            }

	            final String currentFocusMode = params.getFocusMode();	            
	            params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
	            camera.setParameters(params);
	            camera.autoFocus(new Camera.AutoFocusCallback() 
	            {
	                @Override
	                public void onAutoFocus(boolean success, Camera camera)
	                {
	                    Camera.Parameters params = camera.getParameters();
	                    params.setFocusMode(currentFocusMode);
	                    camera.setParameters(params);
	                }
	            });
	        } catch (Exception e)
	        {
	        }
	    }

	    /**
	     * Euclidean distance between two points; (0,0) and (3,4) give 5.
	     */
	    public float getFingerSpacing(float x1, float y1, float x2, float y2) {
	        float x = x1 - x2;
	        float y = y1 - y2;
	        return (float) Math.sqrt(x * x + y * y);
	    }

		public int recreateEffectRenderTexId() {
			return 0;
		}
		
		public void renderYUVdata(byte[] data)
		{
			
		}
		
		/**
		 * First half of a camera switch. It stops preview and releases the camera but keeps the
		 * context and listener and leaves isSetParameters set. The reopen in rotateCamera2
		 * therefore reuses vsize and the preview format.
		 */
		public void rotateCamera1()
		{
			stop();			
			if(mCamera != null)
			{
				mCamera.release();			
			}
			mCamera = null;
		}
		
		/**
		 * Second half: flips the facing, then calls init with the stored sizes, view and surface.
		 * It starts preview directly and attaches the SurfaceTexture if one exists. An exception
		 * from startPreview, including one on a null camera after a failed open, is logged.
		 */
		public void rotateCamera2()
		{
			if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
			{
				cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
			} else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
			}
				init(preview_width, preview_height, cameraFacing, mGLSurfaceView, mGLSurface, screenWidth, screenHeight);
				
				try
				{
					mCamera.startPreview();
					needAsyncDataProcess = true;
					isPreviewStart = true;
					try {
						if (mCameraTexture != null)
							mCamera.setPreviewTexture(mCameraTexture);
					} catch (IOException e) {
						e.printStackTrace();
					}	
				} catch (Exception e)
				{
					Log.e(TAG, "camera startPreview error");
				}
		}
		
		/**
		 * Copies the luma from yv12bytes into nv21bytes, then splits the interleaved bytes after
		 * it: even-offset bytes go into the first quarter-size plane and odd-offset bytes into the
		 * plane after it.
		 */
		public void nv21ToI420(byte[] yv12bytes, byte[] nv21bytes, int width,int height) 
		{
	         int vOffset = width*height;
	         ByteBuffer yB = ByteBuffer.wrap(nv21bytes, 0, vOffset);
	         ByteBuffer uB = ByteBuffer.wrap(nv21bytes, vOffset, vOffset/4);
	         ByteBuffer vB = ByteBuffer.wrap(nv21bytes, (vOffset + vOffset/4), vOffset/4);
	         yB.put(yv12bytes, 0, vOffset);
	         for(int i = vOffset; i< nv21bytes.length;i+=2)
	     	{
	     		uB.put(yv12bytes[i]);
	     		vB.put(yv12bytes[i+1]);
	     	}
	    }
		
		/**
		 * Orders sizes ascending by width only; heights are not compared, so sizes of equal width
		 * keep their relative order under Collections.sort.
		 */
		private class SizeWidthComparator implements Comparator<Camera.Size>
		{
			@Override
		    public int compare(Camera.Size a, Camera.Size b) 
		    {
		        int ah = a.width;
		        int bh = b.width;
		        return ah > bh ? 1 : (ah == bh ? 0 : -1);
		    }
		}
		
		/**
		 * Receives the MP4 frame texture id from the observed processor; the next coorprivate draw
		 * and encode use it.
		 */
		@Override
		public void onCall(RenderBean bean) 
		{
			mMp4TextureId = bean.textureId;
		}
}

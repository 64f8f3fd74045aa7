/*
 * Draws YUV frames into an Android Surface on one background thread, converting YUV to RGB in a
 * fragment shader over a full-screen quad. init starts a loop on that thread: it runs innerInit
 * once, then sleeps 40 ms and calls Draw over and over, and stop parks the loop on drawSyncObj
 * until init, setNewSurface or release notifies it. Producer threads supply frames in two ways.
 * updateNV21Buffer and updateYV12Buffer copy into storeDatabuf under dataCopyLock, while
 * updateI420Buffer queues an upload task on mRunOnDraw, and Draw consumes both. Surface changes
 * travel through mNewSurface and are applied only by the draw thread. release and finalize end the
 * loop and wait for it before freeing the EGL objects and the SurfaceTexture.
 */
package com.quavatro.meelivevideo;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.quavatro.glrender.util.OpenGlUtils;
import com.quavatro.glrender.util.ShaderUtil;
import com.serenegiant.glutils.a_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class SurfaceCameraDrawer {
	private static final boolean DEBUG = false;
	private static final boolean DEBUG_TIME = false;
	private static final String TAG = "Preview";

	/**
	 * Pass-through vertex shader: clip-space position goes straight out, and inputTexture is
	 * forwarded to the fragment stage as textureCoordinate.
	 */
	private final String mVertexShader = "attribute vec4 position;\n"
			+ "attribute vec2 inputTexture;\n"
			+ "varying vec2 textureCoordinate;\n" + "void main(){\n"
			+ "gl_Position = position;\n" + "textureCoordinate = inputTexture;\n" + "}\n";
	/**
	 * Chosen by innerInit when isRenderI420Buffer is true; it reads Y, U and V from three
	 * single-channel textures bound to units 0, 1 and 2.
	 */
	private final String mI420FragmentShader = "varying lowp vec2 textureCoordinate;\n"
			+ "uniform sampler2D SamplerY;\n"
			+ "uniform sampler2D SamplerU;\n"
			+ "uniform sampler2D SamplerV;\n"
			+ "void main(void)\n"
			+ "{\n"
			+ "mediump vec3 yuv;\n"
			+ "lowp vec3 rgb;\n"
			+ "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n"
			+ "yuv.y = texture2D(SamplerU, textureCoordinate).r - 0.5;\n"
			+ "yuv.z = texture2D(SamplerV, textureCoordinate).r - 0.5;\n"
			+ "highp float  r = yuv.x + 1.4075 * yuv.z;\n"
			+ "highp float  g = yuv.x - 0.3455 * yuv.y - 0.7169 * yuv.z;\n"
			+ "highp float  b = yuv.x + 1.7790 * yuv.y;\n"
			+ "gl_FragColor = vec4(r,g,b, 1.0);\n"
			+ "}\n";
	/**
	 * Chosen when isRenderI420Buffer is false; it reads Y from one texture and both chroma values
	 * from the single SamplerU texture, taking U from its alpha channel and V from its red
	 * channel.
	 */
	private final String mNV21FragmentShader = "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D SamplerY;\n"
			+ "uniform sampler2D SamplerU;\n"
			+ "void main(void)\n"
			+ "{\n"
			+ "mediump vec3 yuv;\n"
			+ "lowp vec3 rgb;\n"
			+ "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n"
			+ "yuv.y = texture2D(SamplerU, textureCoordinate).a - 0.5;\n"
			+ "yuv.z = texture2D(SamplerU, textureCoordinate).r - 0.5;\n"
			+ "highp float  r = yuv.x + 1.4075 * yuv.z;\n"
			+ "highp float  g = yuv.x - 0.3455 * yuv.y - 0.7169 * yuv.z;\n"
			+ "highp float  b = yuv.x + 1.7790 * yuv.y;\n"
			+ "gl_FragColor = vec4(r,g,b, 1.0);\n" + "}\n";
	private String mFragmentShader;
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTextureBuffer;
	private int mVertexHandle;
	private int mTextureHandle;
	private int mTextureId = -1;
	private int mTextureYId = -1;
	private int mTextureUId = -1;
	private int mTextureVId = -1;
	private int mYUniformId = 0;
	private int mUUniformId = 0;
	private int mVUniformId = 0;
	protected ByteBuffer mGLRgbBuffer;
	private int mPreviewWidth;
	private int mPreviewHeight;
	private int mProgramId;
	private int mExternalTextureId = -1;
	/**
	 * Each texture-coordinate table holds six (s,t) pairs, one per vertex of mVertexPoints, so all
	 * tables are 12 floats and can overwrite mTextureBuffer in place.
	 */
	private final float[] mTexturePoints0 = new float[] { 1.0f, 0.0f, 1.0f,
			1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, };
	private final float[] mTexturePoints270 = new float[] { 0.0f, 1.0f, 1.0f,
			1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, };
	
	private final float[] mTexturePoints90 = new float[] { 1.0f, 1.0f, 0.0f,
			1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, };
	private final float[] mTexturePoints270flip = new float[] { 0.0f, 0.0f, 1.0f,
			0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, };
	private final float[] mTexturePoints90flip = new float[] { 1.0f, 0.0f, 0.0f,
			0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, };
	
	/**
	 * Two triangles, (-1,-1)(-1,1)(1,1) and (-1,-1)(1,1)(1,-1), covering all of clip space; Draw
	 * issues 12 / 2 = 6 vertices.
	 */
	private final float[] mVertexPoints = new float[] { -1, -1f, -1f, 1f, 1f,
			1f, -1, -1f, 1f, 1f, 1f, -1f, };
	private static final int COORDS_PER_VERTEX = 2;
	/**
	 * 2 floats times 4 bytes gives 8 bytes between consecutive vertices in both attribute buffers.
	 */
	private static final int VERTEX_STRIDE = COORDS_PER_VERTEX * 4;
	private boolean isRenderYuvBuffer = true;
	private boolean isRenderI420Buffer = true;
	private static boolean mIsShowBeautyFace = true;
	/**
	 * Monitor the draw thread waits on while hung; init, setNewSurface, release and finalize
	 * notify it.
	 */
	private final Object drawSyncObj = new Object();
	/**
	 * isDrawRuning keeps the loop going, and drawThreadIsRuning stays true until the loop has
	 * really exited, which release polls.
	 */
	private volatile boolean isDrawRuning = false;
	private volatile boolean drawThreadIsRuning = false;
	private volatile boolean isDrawThreadHang = false;
	/**
	 * Set by clearOldFrames and cleared by every update call; while true, Draw returns without
	 * drawing.
	 */
	private boolean isUpdataStop = false;
	private Surface mSurface;
	private Surface mNewSurface;
	private SurfaceTexture mSurfaceTexture;
	/**
	 * Shared frame copy, allocated once at the size of the first update call and written and read
	 * only under dataCopyLock.
	 */
	private ByteBuffer storeDatabuf = null;
	private final Object dataCopyLock = new Object();

	private DrawerListener mListener;
	public float getHorizontalTexelOffsetRatio() {
		return 1.0f;
	}

	public float getVerticalTexelOffsetRatio() {
		return 1.0f;
	}
	
	public interface DrawerListener {
		public void onReady(SurfaceTexture st);
	}

	public void setDrawerListener(DrawerListener listener) {
		this.mListener = listener;
	}

	private long mStartTime;
	/**
	 * GL work posted from other threads; runAll drains it on the draw thread inside Draw, after
	 * the frame upload and before the draw call.
	 */
	protected final Queue<Runnable> mRunOnDraw;
	protected final Queue<Runnable> mRunOnDrawEnd;
	private a_2.c renderSurface;
	private a_2 eglBase;
	/**
	 * A single-thread executor, so at most one draw loop runs, and a second init task would wait
	 * until the first loop ends.
	 */
	private ExecutorService mThreadPool = Executors
			.newSingleThreadExecutor(new ThreadFactory() {
				AtomicInteger atomic = new AtomicInteger();

				@Override
				public Thread newThread(Runnable runnable) {
					return new Thread(runnable, "SuefaceCameraDrawer"
							+ atomic.getAndIncrement());
				}
			});

	public SurfaceCameraDrawer() {
		mRunOnDraw = new LinkedList<Runnable>();
		mRunOnDrawEnd = new LinkedList<Runnable>();
	}
	public void Draw() {		
		// Draw returns early while frames are cleared, before the first frame is stored or queued,
		// or without a render surface. If a new surface is waiting, it is attached here so drawing
		// resumes on the next 40 ms tick.
		if (isUpdataStop == true || renderSurface == null || (storeDatabuf == null && mRunOnDraw.isEmpty())) {
			Log.e("ljc","renderSurface:"+renderSurface+" mSurface:"+mSurface+" mNewSurface:"+mNewSurface);
			if(renderSurface == null && mNewSurface != null){
				mSurface = mNewSurface;
				renderSurface = eglBase.a(mSurface);
			}
			return;
		}
		if(mSurface != mNewSurface){
			mSurface = mNewSurface;
			renderSurface.c();
			if(mSurface == null){
				renderSurface = null;
				Log.e("ljc", "renderSurface release");
				return;
			}
			renderSurface = eglBase.a(mSurface);
		}
		renderSurface.a();		
		GLES20.glUseProgram(mProgramId);
		synchronized (dataCopyLock) {
			if (isRenderI420Buffer && storeDatabuf != null) {
				// Sizes for 640x480: the Y plane is 307200 bytes and each quarter-size chroma
				// plane is 76800 bytes. Reading goes up to 384000 + 76800 = 460800, which is
				// exactly the storeDatabuf size of width*height*3/2.
				ByteBuffer u = ByteBuffer.allocate(mPreviewWidth * mPreviewHeight / 4);
				ByteBuffer v = ByteBuffer.allocate(mPreviewWidth * mPreviewHeight / 4);
				// the plane after Y goes to the V texture, the last plane to the U texture
				System.arraycopy(storeDatabuf.array(),  mPreviewWidth * mPreviewHeight, v.array(), 0, mPreviewWidth * mPreviewHeight / 4);
				System.arraycopy(storeDatabuf.array(),  mPreviewWidth * mPreviewHeight * 5 / 4, u.array(), 0, mPreviewWidth * mPreviewHeight / 4);
				mTextureYId = OpenGlUtils.loadYUVTexture(storeDatabuf, mPreviewWidth, mPreviewHeight, mTextureYId);
				mTextureUId = OpenGlUtils.loadYUVTexture(u, mPreviewWidth / 2, mPreviewHeight / 2, mTextureUId);
				mTextureVId = OpenGlUtils.loadYUVTexture(v, mPreviewWidth / 2, mPreviewHeight / 2, mTextureVId);
			} else if (storeDatabuf != null) {
				// The interleaved chroma plane follows the Y plane; for 640x480 it starts at
				// 307200 and is 153600 bytes long, uploaded as a 320x240 texture with two bytes
				// per texel.
				int offset = mPreviewWidth * mPreviewHeight;
				byte[] data = storeDatabuf.array();
				int length = data.length;
				// A frame shorter than a full NV21 layout is skipped, and the textures from the
				// previous frame are drawn again.
				if(offset + mPreviewWidth * mPreviewHeight / 2 <= length){
					ByteBuffer uv = ByteBuffer.allocate(mPreviewWidth * mPreviewHeight / 2);
					System.arraycopy(data, offset, uv.array(), 0, offset / 2);
					mTextureYId = OpenGlUtils.loadYUVTexture(storeDatabuf, mPreviewWidth,mPreviewHeight, mTextureYId);
					mTextureUId = OpenGlUtils.loadUVTexture(uv, mPreviewWidth / 2, mPreviewHeight / 2, mTextureUId);
				}
			}
		}
		// Queued I420 uploads and uniform setters run here, with the program already in use, so
		// glUniform calls from setFloat reach mProgramId.
		runAll(mRunOnDraw);
		GLES20.glVertexAttribPointer(mTextureHandle, COORDS_PER_VERTEX,
				GLES20.GL_FLOAT, false, VERTEX_STRIDE, mTextureBuffer);
		GLES20.glVertexAttribPointer(mVertexHandle, COORDS_PER_VERTEX,
				GLES20.GL_FLOAT, false, VERTEX_STRIDE, mVertexBuffer);

		GLES20.glEnableVertexAttribArray(mTextureHandle);
		GLES20.glEnableVertexAttribArray(mVertexHandle);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		if (!isRenderYuvBuffer) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
			GLES20.glUniform1i(
					GLES20.glGetUniformLocation(mProgramId, "inputTexture"),
					0);
		} else {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYId);
			GLES20.glUniform1i(mYUniformId, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureUId);
			GLES20.glUniform1i(mUUniformId, 1);
			// The NV21 program has no SamplerV, so the third texture unit is bound only for I420.
			if (isRenderI420Buffer) {
				GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureVId);
				GLES20.glUniform1i(mVUniformId, 2);
			}
		}

		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mVertexPoints.length
				/ COORDS_PER_VERTEX);
		GLES20.glDisableVertexAttribArray(mVertexHandle);
		GLES20.glDisableVertexAttribArray(mTextureHandle);
		renderSurface.b();
	}

	/**
	 * Overwrites the 12 coordinates from position 0 and rewinds, so the new mapping takes effect
	 * on the next Draw. mTextureBuffer exists only after innerInit has run, and any angle not
	 * listed, 0 included, keeps the current mapping rather than restoring mTexturePoints0.
	 */
	public void adjustImageRotation(final int angle) {
		Log.e("ljc", "sf drawer adjustImageRotation:" + angle);
		switch (angle) {
		case -270:
			mTextureBuffer.put(mTexturePoints270flip);
			break;
		case -90:
			mTextureBuffer.put(mTexturePoints90flip);
			break;
		case 90:
			mTextureBuffer.put(mTexturePoints90);
			break;
		case 270:
			mTextureBuffer.put(mTexturePoints270);
			break;
		default:
			break;
		}
		mTextureBuffer.position(0);
	}

	/**
	 * Existing surfaces are not replaced here, only filled when null; to switch surfaces, the
	 * four-argument setNewSurface stores mNewSurface first so Draw swaps it in. If the loop is
	 * already running, this just clears the hang flag, wakes the thread and reports the existing
	 * SurfaceTexture to the listener again.
	 */
	public void init(final Surface surface, final boolean isI420, int width, int height) {
		isRenderI420Buffer = isI420;
		if(mSurface == null){
			mSurface = surface;
		}
		if(mNewSurface == null){
			mNewSurface = surface;
		}
		mPreviewWidth= width;
		mPreviewHeight = height;
		if(isDrawRuning){
			isDrawThreadHang = false;
			synchronized(drawSyncObj){
				drawSyncObj.notify();
			}
			if(mSurfaceTexture != null){
				mListener.onReady(mSurfaceTexture);
			}
			return;
		}
		mThreadPool.execute(new Runnable() {
			public void run() {
				Log.e("ljc", "texture view draw thread in");
				// innerInit runs on the draw thread so that the GL program and textures are
				// created where Draw later uses them.
				innerInit(mSurface, mPreviewWidth, mPreviewHeight);
				isDrawRuning = true;
				drawThreadIsRuning = true;
				while (isDrawRuning) {
					// Once parked, the loop does not clear the hang flag itself. A notify from
					// setNewSurface alone lets one 40 ms sleep and one Draw run before the loop
					// waits again, and only init sets the flag back to false.
					if (isDrawThreadHang == true) {
						// With no pending surface, the current render surface is dropped before
						// waiting, so Draw later takes the early path and rebuilds it when a
						// surface arrives.
						if(mNewSurface == null){
							mSurface = mNewSurface;
							if (renderSurface != null) {
								renderSurface.c();
								renderSurface = null;
							}
							Log.e("ljc", "renderSurface release 2");
						}
						synchronized (drawSyncObj){
							try {
								Log.e("ljc","drawSyncObj lock");
								drawSyncObj.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Draw();
				}
				drawThreadIsRuning = false;
				Log.e("ljc", "texture view draw thread exit");
			}
		});
	}

	/**
	 * eglBase is created once and reused across calls. A non-null surface replaces the current
	 * render surface, while a null one requires renderSurface to exist already or a
	 * NullPointerException follows. mListener must be set before init because it is called
	 * unconditionally at the end.
	 */
	private void innerInit(final Surface surface, final int width, final int height) {
		if(eglBase == null){
			eglBase = a_2.a(2,null,false,0,false);
		}
		if (surface != null) {
			if (renderSurface != null) {
				renderSurface.c();
			}
			renderSurface = eglBase.a(surface);
		}
		ByteBuffer txtbb = ByteBuffer.allocateDirect(mTexturePoints270.length * 4);
		txtbb.order(ByteOrder.nativeOrder());
		mTextureBuffer = txtbb.asFloatBuffer();
		mTextureBuffer.put(mTexturePoints0);
		mTextureBuffer.position(0);
		ByteBuffer vertexBB = ByteBuffer.allocateDirect(4 * mVertexPoints.length);
		vertexBB.order(ByteOrder.nativeOrder());
		mVertexBuffer = vertexBB.asFloatBuffer();
		mVertexBuffer.put(mVertexPoints);
		mVertexBuffer.position(0);
		// The shader is fixed here from isRenderI420Buffer; changing that flag in a later init
		// while the loop runs does not rebuild the program.
		if (isRenderI420Buffer) {
			mFragmentShader = mI420FragmentShader;
		} else {
			mFragmentShader = mNV21FragmentShader;
		}
		renderSurface.a();
		mProgramId = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
		mTextureHandle = GLES20.glGetAttribLocation(mProgramId, "inputTexture");
		mVertexHandle = GLES20.glGetAttribLocation(mProgramId, "position");
		mYUniformId = GLES20.glGetUniformLocation(mProgramId, "SamplerY");
		mUUniformId = GLES20.glGetUniformLocation(mProgramId, "SamplerU");
		// In the NV21 program SamplerV does not exist, so this location is -1, and OpenGL ES
		// ignores uniform calls made with -1.
		mVUniformId = GLES20.glGetUniformLocation(mProgramId, "SamplerV");
		// mPreviewWidth and mPreviewHeight already equal these arguments, so setPreviewSize does
		// its setup only because mGLRgbBuffer is still null on the first run.
		setPreviewSize(mPreviewWidth, mPreviewHeight);
		mExternalTextureId = OpenGlUtils.genTexture();
		// A new external texture id is generated on each call, but the SurfaceTexture is built
		// only once, from the first id, and is kept until release.
		if (mSurfaceTexture == null) {
			mSurfaceTexture = new SurfaceTexture(mExternalTextureId);
		}
		mListener.onReady(mSurfaceTexture);
	}

	protected void setFloat(final int location, final float floatValue) {
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				GLES20.glUniform1f(location, floatValue);
			}
		});
	}

	protected void runOnDraw(final Runnable runnable) {
		synchronized (mRunOnDraw) {
			mRunOnDraw.add(runnable);
		}
	}

	protected void runOnDrawEnd(final Runnable runnable) {
		synchronized (mRunOnDrawEnd) {
			mRunOnDrawEnd.add(runnable);
		}
	}

	/**
	 * The queue lock is held while every task runs, so producers calling runOnDraw block until the
	 * whole queue has been drained.
	 */
	private void runAll(Queue<Runnable> queue) {
		synchronized (queue) {
			while (!queue.isEmpty()) {
				queue.poll().run();
			}
		}
	}

	/**
	 * A task is queued only when none is pending, so frames arriving before the draw thread
	 * catches up are dropped. The task reads data's array when it runs, not when it is queued, so
	 * the caller must not refill the buffer before then.
	 */
	public void updateI420Buffer(final ByteBuffer data, final int width, final int height) {
		isUpdataStop = false;

		if (mRunOnDraw.isEmpty()) {
			runOnDraw(new Runnable() {
				public void run() {
					ByteBuffer u = ByteBuffer.allocate(width * height / 4);
					ByteBuffer v = ByteBuffer.allocate(width * height / 4);
					System.arraycopy(data.array(),  width * height, u.array(), 0, width * height / 4);
					System.arraycopy(data.array(),  width * height * 5 / 4, v.array(), 0, width * height / 4);
					mTextureYId = OpenGlUtils.loadYUVTexture(data, width, height, mTextureYId);
					mTextureUId = OpenGlUtils.loadYUVTexture(u, width / 2, height / 2, mTextureUId);
					mTextureVId = OpenGlUtils.loadYUVTexture(v, width / 2, height / 2, mTextureVId);
				}
			});

		}
	}

	public void updateNV21Buffer(final ByteBuffer data,
			final int width, final int height) {
		// The size is fixed by the first call: for 640x480 this is 460800 bytes, and data must
		// hold at least that many bytes in an accessible backing array, or array() and arraycopy
		// throw.
		if(storeDatabuf == null){
			storeDatabuf = ByteBuffer.allocate(width * height * 3 / 2);
		}
		synchronized (dataCopyLock) {
			System.arraycopy(data.array(), 0, storeDatabuf.array(), 0, width * height * 3 / 2);
		}
		isUpdataStop = false;
	}
	
	public void updateYV12Buffer(final ByteBuffer data,
			final int width, final int height) {
		if(storeDatabuf == null){
			storeDatabuf = ByteBuffer.allocate(width * height * 3 / 2);
		}
		synchronized (dataCopyLock) {
			System.arraycopy(data.array(), 0, storeDatabuf.array(), 0, width * height * 3 / 2);
		}
		isUpdataStop = false;
	}
	/**
	 * mGLRgbBuffer is width*height*4 zero bytes, and its start serves as the initial black luma
	 * plane; a size change or a null buffer repeats the setup and reuses the existing texture ids.
	 */
	private void setPreviewSize(int width, int height) {
		if (mGLRgbBuffer == null || mPreviewWidth != width
				|| mPreviewHeight != height) {
			mPreviewWidth = width;
			mPreviewHeight = height;
			int offset = mPreviewWidth * mPreviewHeight;
			mGLRgbBuffer = ByteBuffer.allocate(offset * 4);
			if (!isRenderYuvBuffer) {
				mTextureId = OpenGlUtils.loadTexture(mGLRgbBuffer, width,
						height, mTextureId);
			} else {
				// chroma planes start neutral (0x80) so the first frame shows grey
				if (isRenderI420Buffer) {
					int length = offset / 4;
					ByteBuffer u = ByteBuffer.allocate(length);
					ByteBuffer v = ByteBuffer.allocate(length);
					for (int i = 0; i < length; i++) {
						u.array()[i] = (byte) (0x80);
						v.array()[i] = (byte) (0x80);
					}
					mTextureYId = OpenGlUtils.loadYUVTexture(mGLRgbBuffer,
							width, height, mTextureYId);
					mTextureUId = OpenGlUtils.loadYUVTexture(u, width / 2,
							height / 2, mTextureUId);
					mTextureVId = OpenGlUtils.loadYUVTexture(v, width / 2,
							height / 2, mTextureVId);
				} else {
					// Half of width*height bytes fill a width/2 by height/2 texture at two bytes
					// per texel, matching the NV21 layout used in Draw.
					int length = offset / 2;
					ByteBuffer uv = ByteBuffer.allocate(length);
					for (int i = 0; i < length; i++) {
						uv.array()[i] = (byte) (0x80);
					}
					mTextureYId = OpenGlUtils.loadYUVTexture(mGLRgbBuffer,
							width, height, mTextureYId);
					mTextureUId = OpenGlUtils.loadUVTexture(uv, width / 2,
							height / 2, mTextureUId);
				}
			}
		}
	}

	public SurfaceTexture getTexture() {
		return mSurfaceTexture;
	}

	/**
	 * Must not be called from the draw thread: drawThreadIsRuning is cleared only after the loop
	 * exits, so the wait below would never end. The executor is not shut down here; onDestroy does
	 * that.
	 */
	public void release() {
		isDrawRuning = false;
		synchronized (drawSyncObj){
			drawSyncObj.notify();
		}
		while(drawThreadIsRuning){
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(renderSurface != null){
			renderSurface.c();
			renderSurface = null;
		}
		if(eglBase != null){
			eglBase.b();
			eglBase = null;
		}
		if(mSurfaceTexture != null){
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
		mSurface = null;
		mNewSurface = null;
		Log.e("ljc", "sfDrawer release");
	}

	public void stop() {
		isDrawThreadHang = true;
		Log.e("ljc", "sfDrawer Stoped");
	}
	
	/**
	 * Until the next update call, Draw returns early; queued I420 uploads are discarded, but
	 * storeDatabuf keeps its last frame.
	 */
	public void clearOldFrames() {
		isUpdataStop = true;
		mRunOnDraw.clear();
		Log.e("ljc", "sfDrawer clearOldFrames");
	}

	public void setNewSurface(Surface mNewSurface) {
		this.mNewSurface = mNewSurface;
		synchronized (drawSyncObj){
			drawSyncObj.notify();
		}
		Log.e("ljc","sfdrawer setNewSurface:"+mNewSurface);
	}
	/**
	 * Setting mNewSurface before init makes a running draw thread swap to this surface in Draw,
	 * since init itself only fills the surface fields when they are null.
	 */
	public void setNewSurface(Surface mNewSurface, boolean isI420, int width, int height) {
		this.mNewSurface = mNewSurface;
		init(mNewSurface, isI420, width, height);
	}

	public int getTextureId() {
		return mTextureId;
	}

	public int getTextureYId() {
		return mTextureYId;
	}

	public int getTextureUId() {
		return mTextureUId;
	}
	
	public int getTextureVId() {
		return mTextureVId;
	}
	
	public int getExternalTextureId() {
		return mExternalTextureId;
	}

	public int getProgramId() {
		return mProgramId;
	}

	/**
	 * Ends the loop after its current 40 ms tick and stops the executor from taking new tasks,
	 * without notifying drawSyncObj or freeing GL resources.
	 */
	public void onDestroy() {
		isDrawRuning = false;
		mThreadPool.shutdown();
	}

	/**
	 * Repeats the release sequence and also drops storeDatabuf.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		isDrawRuning = false;
		synchronized (drawSyncObj){
			drawSyncObj.notify();
		}
		while(drawThreadIsRuning){
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(renderSurface != null){
			renderSurface.c();
			renderSurface = null;
		}
		if(eglBase != null){
			eglBase.b();
			eglBase = null;
		}
		if(mSurfaceTexture != null){
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
		mSurface = null;
		mNewSurface = null;
		storeDatabuf = null;
		Log.e("ljc", "sfDrawer finalize");		
	}
}

/*
 * GLSurfaceView that draws camera frames through the shared FmAppManager. setImageYuvDisplay
 * stores the latest frame array and requests a render, then onDrawFrame on the GL thread hands
 * that array to the manager. The manager is only fetched and configured in onSurfaceCreated, so
 * pause and resume are not forwarded before the surface exists.
 */
package com.pribelor.sdk20;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FmPlayGlSufaceView extends GLSurfaceView
		implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
	private int viewWidth = 720, viewHeight = 1280;
	private FmAppManager appManager;
	byte[] yuvDisplay;

	/**
	 * This constructor sets no renderer, so only the attribute constructor gives a view that
	 * draws.
	 */
	public FmPlayGlSufaceView(Context context) {
		super(context);
	}

	public FmPlayGlSufaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
		// Asks for 8-bit RGBA, an 8-bit depth buffer and no stencil; together with RGBA_8888 and
		// setZOrderOnTop, the surface sits above the window with alpha.
		setEGLConfigChooser(8, 8, 8, 8, 8, 0);
		getHolder().setFormat(PixelFormat.RGBA_8888);
		this.setRenderer(this);
		// Draws only on requestRender, which setImageYuvDisplay calls for each frame.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		setZOrderOnTop(true);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_STENCIL_TEST); // 取消模板测试
		// The input info call receives viewHeight then viewWidth (1280, 720) and 270, in that
		// order.
		appManager = FmAppManager.getInstance();
		//预览为YUV数据流
		appManager.setDataCodeType(1);
		//渲染控件的尺寸，采集处理尺寸
		appManager.setInputImgInfor(viewHeight, viewWidth, 270);
		//effect 为外部拉取资源的文件夹
		appManager.setEffectPath("/mnt/sdcard/fmfecte/bilateral");
		this.requestRender();
	}


	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// 设置背景颜色
		GLES20.glClearColor(0, 0, 0, 1);
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {

	}

	public void setImageYuvDisplay(byte[] yuvDisplay) {
		this.yuvDisplay = yuvDisplay;
		this.requestRender();
	}

	@Override
	public void onPause() {
		// appManager is set only once the surface is created, hence the null check.
		if (appManager != null) {
			appManager.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (appManager != null) {
			appManager.onResume();
		}
		super.onResume();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Nothing is drawn until the first frame arrives.
		if (yuvDisplay != null) {
			appManager.putImageYuvRender(yuvDisplay, null);
		}
	}
}

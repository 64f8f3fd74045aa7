/*
 * Stand-in for the GLSurfaceView renderer that shows the camera preview (a renderer on the
 * device's GPU, not rebuilt). It gives the camera a SurfaceTexture and reports it ready on the
 * first surface; frames handed to its preview are dropped.
 */
package com.quavatro.glrender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {
    public interface RenderListener {
        void onReady(SurfaceTexture texture);
    }

    public static class Preview {
        public void changePreview() {
        }

        public void updateNV21Buffer(ByteBuffer data, int width, int height) {
        }

        public void updateYV12Buffer(ByteBuffer data, int width, int height) {
        }
    }

    private final Preview mPreview = new Preview();
    private RenderListener mListener;
    private SurfaceTexture mTexture;
    private int mRotation;
    private int mPreviewWidth;
    private int mPreviewHeight;

    public GLRenderer(Context context, boolean isRgb) {
    }

    public void setRenderListener(RenderListener listener) {
        mListener = listener;
    }

    public void adjustImageRotation(int rotation) {
        mRotation = rotation;
    }

    public SurfaceTexture getTexture() {
        return mTexture;
    }

    public void initCvFaceEngine(Context context) {
    }

    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public Preview getPreview() {
        return mPreview;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mTexture == null) {
            mTexture = new SurfaceTexture(1);
            if (mListener != null) {
                mListener.onReady(mTexture);
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}

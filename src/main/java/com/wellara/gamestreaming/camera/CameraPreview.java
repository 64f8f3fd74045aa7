package com.wellara.gamestreaming.camera;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.ingkee.common.log.GameLogger;
import com.wellara.gamestreaming.render.CameraRenderer;
import com.wellara.gamestreaming.render.CircularCameraRenderer;
import com.wellara.gamestreaming.service.ScreenLiveService;

/**
 * The float window's round camera bubble: a CircularCameraRenderer draws the front camera, opened
 * by CameraEngine, into the bubble's TextureView. When the camera closes on its own (an error or
 * another app taking it), the bubble falls back to the streamer's head image.
 */
public class CameraPreview implements CameraEngine.CameraStateListener {
    private static final String TAG = "CameraPreview";
    static final int PREVIEW_WIDTH = 640;
    static final int PREVIEW_HEIGHT = 480;

    private final ScreenLiveService service;
    private final TextureView textureView;
    private final SimpleDraweeView headView;
    private final RelativeLayout previewLayout;
    private final CameraEngine engine;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraRenderer renderer;
    private boolean opening;

    public CameraPreview(ScreenLiveService service, TextureView textureView, SimpleDraweeView headView,
                         RelativeLayout previewLayout) {
        this.service = service;
        this.textureView = textureView;
        this.headView = headView;
        this.previewLayout = previewLayout;
        this.engine = CameraEngine.getInstance(service);
    }

    /** Starts the renderer on the bubble's surface, then opens the camera into it. */
    public void openCamera() {
        opening = true;
        if (textureView.isAvailable()) {
            startRenderer(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
            return;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (opening) {
                    startRenderer(surface, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (renderer != null) {
                    renderer.setSize(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                closeCamera(false);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private void startRenderer(SurfaceTexture surface, final int width, final int height) {
        if (renderer != null) {
            return;
        }
        engine.setTextureView(textureView);
        engine.setCameraStateListener(this);
        final CameraRenderer r = new CircularCameraRenderer(service, textureView, surface, PREVIEW_WIDTH, PREVIEW_HEIGHT);
        r.setSize(width, height);
        r.setOnRendererReadyListener(new CameraRenderer.RenderReadyListener() {
            @Override
            public void onRendererReady() {
                engine.setSurfaceTexture(r.getSurfaceTexture());
                engine.openCamera2(width, height);
            }

            @Override
            public void onRendererFinished() {
                GameLogger.debug(TAG, "renderer finished");
            }
        });
        renderer = r;
        r.start();
    }

    /** Closes the camera and stops the renderer; with fade the bubble fades out. */
    public void closeCamera(boolean fade) {
        opening = false;
        engine.closeCamera();
        if (renderer != null) {
            // RenderHandler.requestRender sends the renderer's shutdown message; the handler exists
            // once the render thread runs.
            if (renderer.getRenderHandler() != null) {
                renderer.getRenderHandler().requestRender();
            }
            renderer = null;
        }
        if (fade) {
            previewLayout.animate().alpha(0f).start();
        }
    }

    /**
     * Turns the bubble against a change of the screen's rotation (in Surface.ROTATION_* steps),
     * so the image stays upright; while the bubble shows, it turns with an animation.
     */
    public void updateRotation(int rotationDiff, boolean visible) {
        float target = previewLayout.getRotation() - rotationDiff * 90f;
        if (visible) {
            previewLayout.animate().rotation(target).start();
        } else {
            previewLayout.setRotation(target);
        }
    }

    @Override
    public void onCameraOpened(boolean confirm) {
        GameLogger.debug(TAG, "camera opened");
    }

    @Override
    public void onCameraClosed(boolean confirm) {
        // The device callbacks report a camera that closed without closeCamera.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    closeCamera(false);
                }
                previewLayout.setVisibility(View.GONE);
                headView.setVisibility(View.VISIBLE);
                headView.setAlpha(1.0f);
            }
        });
    }
}

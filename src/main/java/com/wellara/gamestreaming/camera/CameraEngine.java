/*
 * Opens one camera through the Camera2 API and streams its preview into a SurfaceTexture belonging
 * to a TextureView. A caller gets the shared instance, hands it the texture view and its surface
 * texture, then calls openCamera2 with the view size. That picks a preview size and opens the
 * device; the device callback then builds a capture session and starts a repeating auto-mode
 * preview request. A one-permit semaphore orders open and close, so closeCamera waits until a
 * pending open has reported back, and listeners hear about opens and closes.
 */
package com.wellara.gamestreaming.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Toast;

import com.quavatro.ingkee.common.log.GameLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CameraEngine {
    /**
     * Process-wide singleton built on the first getInstance call.
     */
    private static CameraEngine instance;
    private SurfaceTexture surfaceTexture;
    /**
     * Single permit. openCamera2 takes it, and it is returned from a device state callback, or at
     * once when the open fails, so a second open waits for the first to report.
     */
    private Semaphore cameraLock;
    /**
     * True only between onOpened and a disconnect, error or closeCamera; the state callbacks use
     * it to decide whether they still owe the semaphore permit.
     */
    private boolean cameraOpened = false;
    private CameraDevice cameraDevice;
    /**
     * Preview request builder made in createPreviewSession and reused by startRepeatingRequest.
     */
    private CaptureRequest.Builder requestBuilder;
    /**
     * Set when the capture session is configured; startRepeatingRequest reads it.
     */
    private CameraCaptureSession captureSession;
    private Handler backgroundHandler;
    /**
     * Index into CameraManager.getCameraIdList(). Out-of-range values are reset to 1, or to 0 when
     * only one camera is listed.
     */
    protected int cameraIndex = 1;
    /**
     * Chosen in openCamera2 and null until then; createPreviewSession does nothing without it.
     */
    private Size previewSize;
    private Context context;
    private CameraStateListener stateListener;
    private ViewportSizeListener viewportSizeListener;
    private TextureView textureView;


    private CameraEngine(Context context) {
        cameraLock = new Semaphore(1);
        this.context = context;
    }

    /**
     * Lazy singleton: only the context passed on the first call is kept, and contexts passed later
     * are ignored.
     */
    public static CameraEngine getInstance(Context context) {
        if (instance == null) {
            instance = new CameraEngine(context);
        }
        return instance;
    }
    /**
     * Device callbacks passed to CameraManager.openCamera with a null handler, so they arrive on
     * the looper of the thread that called openCamera2.
     */
    private CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            Log.d("CameraEngine", "onOpened CameraDevice");
            // Returns the permit taken in openCamera2, unblocking a waiting closeCamera or a
            // second open.
            cameraLock.release();
            CameraEngine.this.cameraDevice = cameraDevice;
            cameraOpened = true;
            // Session creation reads the device stored above, so it must run after that
            // assignment.
            createPreviewSession();
            if (textureView != null) {
                onViewportSizeUpdated(textureView.getWidth(), textureView.getHeight());
            }
            if (stateListener != null) {
                stateListener.onCameraOpened(true);
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            Log.d("CameraEngine", "onDisconnected CameraDevice");
            // If the device had already opened, onOpened has already returned the permit, so it is
            // released here only for an open that never completed.
            if (!cameraOpened) {
                cameraLock.release();
            }
            cameraDevice.close();
            CameraEngine.this.cameraDevice = null;
            cameraOpened = false;
            if (stateListener != null) {
                stateListener.onCameraClosed(true);
            }
        }

        // Same clean-up and listener call as onDisconnected, plus logging of the error code i.
        @Override
        public void onError(CameraDevice cameraDevice, int i) {
            Log.d("CameraEngine", "onDisconnected CameraDevice");
            if (!cameraOpened) {
                cameraLock.release();
            }
            cameraDevice.close();
            CameraEngine.this.cameraDevice = null;
            cameraOpened = false;
            Log.e("CameraEngine", "CameraDevice.StateCallback onError() " + i);
            if (stateListener != null) {
                stateListener.onCameraClosed(true);
            }
        }
    };

    /**
     * Does nothing without a context or when a device is already open. Waits up to 2.5 s for the
     * permit and throws a RuntimeException on timeout or interrupt. The width and height are the
     * minimum the preview size should cover.
     */
    public void openCamera2(int textureViewWidth, int textureViewHeight) {
        if (context == null) {
            return;
        }
        if (cameraDevice != null && cameraOpened) {
            return;
        }
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            String[] availableCameras = cameraManager.getCameraIdList();
            if (cameraIndex >= availableCameras.length) {
                cameraIndex = availableCameras.length > 1 ? 1 : 0;
            }
            String currentCamera = availableCameras[cameraIndex];
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(currentCamera);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // The largest output size sets the aspect ratio that chooseOptimalSize has to match.
            Size largest = Collections.max(Arrays.asList(map.getOutputSizes(SurfaceTexture.class)), new SizeAreaComparator());
            previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), textureViewWidth, textureViewHeight, largest);
            GameLogger.debug("CameraEngine", String.format("mPreviewSize width:%s,height:%s", previewSize.getWidth(), previewSize.getHeight()));
            Log.i("CameraEngine", "openCamera() previewSize: " + previewSize);
            Log.i("CameraEngine", "openCamera() textureViewSize" + textureView.getWidth() + "*" + textureView.getHeight());
            // The permit stays held until one of the device callbacks reports.
            cameraManager.openCamera(currentCamera, deviceStateCallback, null);
        } catch (CameraAccessException e) {
            // Each failure before openCamera returns the permit here, because no device callback
            // will arrive to do it.
            cameraLock.release();
            Toast.makeText(context, "Cannot access the camera.", Toast.LENGTH_SHORT).show();
            GameLogger.debug("CameraEngine", String.format("Cannot access the camera."));
        } catch (NullPointerException e) {
            // A null anywhere above, such as a missing stream map or texture view, ends up here.
            cameraLock.release();
            GameLogger.debugThrowable("CameraEngine", String.format("open camera NullPointerException "), e);
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera opening.");
        }
    }

    /**
     * Keeps sizes whose height equals width*h/w of the reference size (integer division) and that
     * are at least limitWidth by limitHeight, then returns the smallest of them by area. If none
     * qualify, it falls back to the first listed size. Example: with a 4000x3000 reference and
     * 1080x720 limits, 1920x1440 is kept (1920*3000/4000 = 1440) but 1920x1080 is dropped, and
     * 1440x1080 would win over 1920x1440 as the smaller area.
     */
    private static Size chooseOptimalSize(Size[] afterSizes, int limitWidth, int limitHeight,
                                          Size formatRatio) {

        List<Size> afterSized = new ArrayList<Size>();
        int w = formatRatio.getWidth();
        int h = formatRatio.getHeight();
        for (Size option : afterSizes) {
            if (option.getHeight() == (option.getWidth() * h / w) &&
                    option.getWidth() >= limitWidth && option.getHeight() >= limitHeight) {
                afterSized.add(option);
            }
        }
        // Pick the smallest of those, assuming we found any
        if (afterSized.size() > 0) {
            return Collections.min(afterSized, new SizeAreaComparator());
        } else {
            Log.e("CameraEngine", "Couldn't find any suitable preview size");
            return afterSizes[0];
        }
    }

    /**
     * Blocks until no open is pending, then closes and clears the device; listeners are not
     * notified here, and the permit is given back in finally.
     */
    public void closeCamera() {
        try {
            cameraLock.acquire();
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
                cameraOpened = false;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.");
        } finally {
            cameraLock.release();
        }
    }

    private void createPreviewSession() {
        // Needs an open device, an available texture view and a chosen preview size; the surface
        // texture must already have been set through setSurfaceTexture.
        if (cameraDevice == null || !textureView.isAvailable() || previewSize == null) {
            return;
        }
        try {
            // Sizing the texture buffers to the chosen preview size lets the camera output stream
            // match that size.
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            List<Surface> surfaces = new ArrayList<>();
            assert surfaceTexture != null;
            Surface previewSurface = new Surface(surfaceTexture);
            surfaces.add(previewSurface);
            requestBuilder.addTarget(previewSurface);
            // The session uses only the preview surface; onConfigured stores it and starts
            // streaming.
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    captureSession = session;
                    startRepeatingRequest();
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    Log.e("CameraEngine", "config failed: " + session);
                    if (context != null) {
                        Toast.makeText(context, "CaptureSession Config Failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets CONTROL_MODE_AUTO and makes the session repeat the preview request continuously;
     * failures are only printed.
     */
    private void startRepeatingRequest() {
        if (cameraDevice == null) {
            return;
        }
        try {
            requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before openCamera2, which reads the view's size, and before the device opens,
     * since onOpened and createPreviewSession use it.
     */
    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    /**
     * Target the preview is drawn into; createPreviewSession wraps it in a Surface.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }


    /**
     * Per-frame completion callback that adds nothing to the default behaviour.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
        }
    };


    public void setOnViewportSizeUpdatedListener(ViewportSizeListener viewportSizeListener) {
        this.viewportSizeListener = viewportSizeListener;
    }

    public void onViewportSizeUpdated(int width, int height) {
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public void setCameraStateListener(CameraStateListener listener) {
        this.stateListener = listener;
    }


    /**
     * Dialog reporting missing Camera2 support; pressing OK finishes the host activity.
     */
    public static class ErrorDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            return new AlertDialog.Builder(activity)
                    .setMessage("This device doesn't support Camera2 API.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    })
                    .create();
        }

    }

    /**
     * Both methods are called with true: opened from onOpened, closed from onDisconnected and
     * onError.
     */
    public interface CameraStateListener {
        void onCameraOpened(boolean confirm);

        void onCameraClosed(boolean confirm);
    }

    /**
     * Orders sizes by pixel area.
     */
    static class SizeAreaComparator implements Comparator<Size> {
        @Override
        public int compare(Size first, Size second) {
            return compareSizeAreas(first, second);
        }


        public int compareSizeAreas(Size sizeLhs, Size sizeRhs) {
            // Areas are multiplied as long so large sizes cannot overflow int, and signum reduces
            // the difference to -1, 0 or 1.
            return Long.signum(
                    (long) sizeLhs.getWidth() * sizeLhs.getHeight() -
                            (long) sizeRhs.getWidth() * sizeRhs.getHeight());
        }
    }

    public interface ViewportSizeListener {

    }
}

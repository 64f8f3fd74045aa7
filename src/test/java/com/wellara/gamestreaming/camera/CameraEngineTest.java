/*
 * Checks that CameraEngine chooses a preview size from the camera's stream configuration and can
 * reopen after a failed attempt. camera() builds characteristics that offer four PRIVATE output
 * sizes, and the same map is given to both camera ids on the shadow CameraManager. The test opens
 * once with no TextureView and then again with one. It idles the main looper after each open so
 * that queued camera callbacks reach the listener before the assertions.
 */
package com.wellara.gamestreaming.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraEngineTest {
    private CameraCharacteristics camera() {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics sc = Shadow.extract(c);
        // Two sizes are 4:3 and large enough (1280x960 and 640x480). 320x240 is 4:3 but smaller
        // than 400x300, and 640x360 is 16:9. The test expects only the first two to qualify.
        sc.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(1280, 960))
                .addOutputSize(ImageFormat.PRIVATE, new Size(640, 480))
                .addOutputSize(ImageFormat.PRIVATE, new Size(320, 240))
                .addOutputSize(ImageFormat.PRIVATE, new Size(640, 360))
                .build());
        return c;
    }

    @Test
    public void frontCameraOpensWithTheSmallestFittingSizeAfterAFailedOpen() {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Both ids get identical characteristics, so the expected size does not depend on which id
        // the engine opens.
        shadowOf(manager).addCamera("0", camera());
        shadowOf(manager).addCamera("1", camera());

        // A one-element array lets the anonymous listener record the callback, since a local
        // boolean could not be assigned from inside it.
        final boolean[] opened = new boolean[1];
        CameraEngine engine = CameraEngine.getInstance(app);
        engine.setCameraStateListener(new CameraEngine.CameraStateListener() {
            @Override
            public void onCameraOpened(boolean confirm) {
                opened[0] = true;
            }

            @Override
            public void onCameraClosed(boolean confirm) {
            }
        });

        // Without a view the open fails before the device is asked; the lock must be free again.
        engine.openCamera2(400, 300);
        shadowOf(Looper.getMainLooper()).idle();

        engine.setTextureView(new TextureView(app));
        // This call only succeeds if the failed first open released whatever it held.
        engine.openCamera2(400, 300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(opened[0]);
        // 4:3 sizes of at least 400x300: 1280x960 and 640x480; the smaller is chosen
        assertEquals(new Size(640, 480), engine.getPreviewSize());
        // The engine comes from getInstance, so it is closed here and not left with an open
        // device.
        engine.closeCamera();
    }
}

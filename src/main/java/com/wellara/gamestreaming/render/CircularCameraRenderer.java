/*
 * Configures CameraRenderer with inline GLSL sources instead of asset files, so the base class
 * draws the camera frame clipped to a circle, with a thin white rim that fades out and a
 * transparent area outside. Threading, buffers and uniform binding all come from the base class,
 * including the previewWH value built from scale.
 */
package com.wellara.gamestreaming.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Display Super Circular Shader on Camera Frame.
 */
public class CircularCameraRenderer extends CameraRenderer {
    /**
     * Takes the TextureView before the SurfaceTexture, the reverse of the superclass order.
     * Passing false means both strings are compiled exactly as written.
     */
    public CircularCameraRenderer(Context context, TextureView textureView, SurfaceTexture surfaceTexture, int previewWidth,
                                  int previewHeight) {
        // In the fragment shader, radius is the distance of the transformed texture coordinate
        // from (0.5, 0.5). Below 0.49 the camera color shows; from 0.49 to 0.5 a white ramp falls
        // linearly with scale 100; beyond 0.5 the output is zero. Example: radius 0.495 gives
        // stepA 1 and stepB 0, so the rim weight is 1 - 0.005 * 100 = 0.5. The x coordinate is
        // multiplied by previewWH before sampling, so a value of 0.75 samples x only up to 0.75.
        super(context, surfaceTexture, textureView, previewWidth, previewHeight,
                "#extension GL_OES_EGL_image_external : require\n\n" +
                        "//necessary\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "uniform float previewWH;\n\n" +
                        "\n" +
                        "void main ()\n" +
                        "{\n" +
                        "       vec2 coord = v_CamTexCoordinate - vec2(0.5, 0.5);\n" +
                        "       float factor = 0.49;\n" +
                        "       float scale = 1.0/(0.5-factor);\n" +
                        "       float radius = length(coord); //计算出圆的半径\n" +
                        "\n" +
                        "        //这句是关键 在采样的时候width不要完全采样，需要乘以0.75的系数，这样 width == height [针对摄像头出来的数据是 640 * 480]\n" +
                        "       vec4 color = texture2D(camTexture, vec2(previewWH*v_CamTexCoordinate.x,v_CamTexCoordinate.y));\n" +
                        "\n" +
                        "       float stepA = 1.0-step(0.5, radius);\n" +
                        "       float stepB = 1.0-step(factor, radius);\n" +
                        "\n" +
                        "       vec4 innerColor = stepB * color;\n" +
                        "       vec4 midColor = (stepA-stepB) * (1.0-(radius-factor) * scale) * vec4(1.0, 1.0, 1.0, 1.0);\n" +
                        "       gl_FragColor = innerColor + midColor;\n" +
                        "}",
                "//position\n" +
                        "attribute vec4 position;\n" +
                        "\n" +
                        "//camera transform and texture\n" +
                        "uniform mat4 camTextureTransform;\n" +
                        "attribute vec4 camTexCoordinate;\n" +
                        "\n" +
                        "//tex coords\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "    //camera texcoord needs to be manipulated by the transform given back from the system\n" +
                        "    v_CamTexCoordinate = (camTextureTransform * camTexCoordinate).xy;\n" +
                        "\n" +
                        "    gl_Position = position;\n" +
                        "}", false);
    }

    /**
     * Adds nothing to the base binding, which already sets previewWH, the transform and the camera
     * sampler.
     */
    @Override
    protected void bindUniforms() {
        super.bindUniforms();
    }
}

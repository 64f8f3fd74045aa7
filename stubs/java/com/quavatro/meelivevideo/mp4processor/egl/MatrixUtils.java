/*
 * Stand-in for the MP4 processor's matrix helpers (part of the co-op renderer, not rebuilt),
 * written as plain 4x4 matrix work: fit an image into a view (type 1 = center crop), flip axes.
 */
package com.quavatro.meelivevideo.mp4processor.egl;

import android.opengl.Matrix;

public class MatrixUtils {
    public static float[] getOriginalMatrix() {
        return new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    public static void getMatrix(float[] matrix, int type, int imgWidth, int imgHeight, int viewWidth, int viewHeight) {
        Matrix.setIdentityM(matrix, 0);
        if (imgWidth <= 0 || imgHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float sWhView = (float) viewWidth / viewHeight;
        float sWhImg = (float) imgWidth / imgHeight;
        if (type == 1) {
            if (sWhImg > sWhView) {
                Matrix.scaleM(matrix, 0, sWhImg / sWhView, 1, 1);
            } else {
                Matrix.scaleM(matrix, 0, 1, sWhView / sWhImg, 1);
            }
        } else {
            if (sWhImg > sWhView) {
                Matrix.scaleM(matrix, 0, 1, sWhView / sWhImg, 1);
            } else {
                Matrix.scaleM(matrix, 0, sWhImg / sWhView, 1, 1);
            }
        }
    }

    public static float[] flip(float[] matrix, boolean x, boolean y) {
        if (x || y) {
            Matrix.scaleM(matrix, 0, x ? -1 : 1, y ? -1 : 1, 1);
        }
        return matrix;
    }
}

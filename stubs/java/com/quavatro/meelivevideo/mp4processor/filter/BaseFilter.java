/*
 * Stand-in for the MP4 processor's GL filter (part of the co-op renderer on the GPU, not rebuilt):
 * it holds its vertex matrix; drawing does nothing.
 */
package com.quavatro.meelivevideo.mp4processor.filter;

import com.quavatro.meelivevideo.mp4processor.egl.MatrixUtils;

public abstract class BaseFilter {
    private final float[] mVertexMatrix = MatrixUtils.getOriginalMatrix();

    public void create() {
    }

    public void draw(int texture) {
    }

    public float[] getVertexMatrix() {
        return mVertexMatrix;
    }
}

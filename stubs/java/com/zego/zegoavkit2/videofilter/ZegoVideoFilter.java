/*
 * Stand-in for the Zego SDK's external video filter base (the Zego live SDK is a native engine that
 * is not rebuilt): the members a filter implements, and the client it hands frames back to.
 */
package com.zego.zegoavkit2.videofilter;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

public abstract class ZegoVideoFilter {
    public static final int BUFFER_TYPE_MEM = 1;
    public static final int BUFFER_TYPE_SURFACE_TEXTURE = 4;
    public static final int BUFFER_TYPE_SYNC_GL_TEXTURE_2D = 16;

    /** Where a filter returns its processed frames. */
    public interface Client {
        void destroy();

        void onProcessCallback(int textureId, int width, int height, long timestamp);
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int supportBufferType();

    protected abstract int dequeueInputBuffer(int width, int height, int stride);

    protected abstract ByteBuffer getInputBuffer(int index);

    protected abstract void queueInputBuffer(int index, int width, int height, int stride, long timestamp);

    protected abstract SurfaceTexture getSurfaceTexture();

    protected abstract void onProcessCallback(int textureId, int width, int height, long timestamp);
}

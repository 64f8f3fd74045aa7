/*
 * Replaces ImageReader.acquireLatestImage so that screen capture under Robolectric always gets a
 * frame. Each call builds a new Frame in the reader's own width and height, backed by a single
 * RGBA plane filled with COLOR. Row and pixel strides match the buffer exactly, with no padding.
 */
package com.wellara.gamestreaming.service;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

import java.nio.ByteBuffer;

/**
 * Test-only shadow: the device's screen as a mirroring ImageReader sees it. Robolectric composes
 * no display, so the reader of a virtual display would never hold an image; here its latest image
 * is always a full frame of one colour, in the reader's size and RGBA layout.
 */
@Implements(ImageReader.class)
public class ShadowScreenImageReader extends ShadowImageReader {
    /**
     * An ARGB value, written out below as RGBA bytes.
     */
    static final int COLOR = 0xFF3366CC;

    @RealObject
    private ImageReader reader;

    /**
     * Never returns null, so code that skips a missing image always receives a frame.
     */
    @Implementation
    protected Image acquireLatestImage() {
        return new Frame(reader.getWidth(), reader.getHeight());
    }

    private static final class Frame extends Image {
        private final int width;
        private final int height;
        private final Plane[] planes;

        Frame(int width, int height) {
            this.width = width;
            this.height = height;
            final ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
            for (int i = 0; i < width * height; i++) {
                // ARGB is reordered to RGBA, so 0xFF3366CC is written as 0x33, 0x66, 0xCC, 0xFF.
                pixels.put((byte) (COLOR >> 16)).put((byte) (COLOR >> 8)).put((byte) COLOR).put((byte) (COLOR >> 24));
            }
            // Rewinding puts the position back to 0, so readers start at the first pixel.
            pixels.rewind();
            // Four bytes per pixel with no row padding, so a width of 10 gives a stride of 40.
            final int rowStride = width * 4;
            planes = new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    // The same buffer is returned on every call, so relative reads by one caller
                    // move its position for the next.
                    return pixels;
                }
            }};
        }

        @Override
        public int getFormat() {
            return PixelFormat.RGBA_8888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        /**
         * Nothing is released, since the frame holds only heap memory.
         */
        @Override
        public void close() {
        }
    }
}

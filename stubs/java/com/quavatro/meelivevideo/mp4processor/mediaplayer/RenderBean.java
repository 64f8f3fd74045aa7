/*
 * Stand-in for the MP4 processor's frame notice (part of the co-op renderer, not rebuilt): the
 * texture that holds the decoded frame.
 */
package com.quavatro.meelivevideo.mp4processor.mediaplayer;

public class RenderBean {
    public int textureId;
}

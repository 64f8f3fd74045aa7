/*
 * Stand-in for the Zego AudioLive wrapper (see BaseLiveImpl).
 */
package com.quavatro.meelivevideo.zego;

public class AudioLiveImpl extends BaseLiveImpl {
}

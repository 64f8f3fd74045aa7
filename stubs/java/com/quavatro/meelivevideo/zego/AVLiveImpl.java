/*
 * Stand-in for the Zego AVLive wrapper (see BaseLiveImpl).
 */
package com.quavatro.meelivevideo.zego;

public class AVLiveImpl extends BaseLiveImpl {
}

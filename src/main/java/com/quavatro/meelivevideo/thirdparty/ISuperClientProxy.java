package com.quavatro.meelivevideo.thirdparty;

/**
 * Marker for the client side of a third-party camera effect engine (SenseTime's ClientCallback).
 */
public interface ISuperClientProxy {
}

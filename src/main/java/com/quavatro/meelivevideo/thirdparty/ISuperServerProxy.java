package com.quavatro.meelivevideo.thirdparty;

/**
 * Marker for the server side of a third-party camera effect engine (SenseTime's ServerCallback).
 */
public interface ISuperServerProxy {
}

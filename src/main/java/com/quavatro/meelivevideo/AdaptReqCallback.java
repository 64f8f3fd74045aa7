package com.quavatro.meelivevideo;

/**
 * Result of AdaptConfigMgr's device adaptation request: the raw JSON on success, the last HTTP code
 * on failure.
 */
public interface AdaptReqCallback {
    void onAdaptReqSuccess(int code, String json);

    void onAdaptReqFailure(int code, String msg);
}

/*
 * Callback that receives transferred bytes, the total, a completed fraction and a speed.
 */
package com.quavatro.ingkee.common.http.listener;

public interface ProgressListener {
    void onProgress(long current, long total, float percent, long speed);
}

/*
 * Callback contract for effect events: load finish, errors, messages, mouth-open and blink states,
 * face detection, and per-play status beans.
 */
package com.pribelor.sdk20;

import com.pribelor.sdk20.bean.EffectPlayStatusBean;

public interface EffectLoadListener {

    public void finish();
    public void personActionMouthOpen(boolean isMouthOpen);
    public void personActionEyeBlink(boolean isEyeBlink);
    public void detectFace(int isob);
    public void error();
    public void message(String msg);
    public void effectPlayFinish(EffectPlayStatusBean bean);
    public void effectBoutPlayComplete(EffectPlayStatusBean bean);
}

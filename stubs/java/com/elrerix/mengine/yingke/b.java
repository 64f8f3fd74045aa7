/*
 * Stand-in for the ElreRix effect engine's listener interface (obfuscated name as the build uses
 * it).
 */
package com.elrerix.mengine.yingke;

public interface b {
    void onEffectLoadComplete(String scene);

    void onEffectLoadError(String scene);

    void onMessage(String scene, String msg);

    void onAudio(String scene, String json);

    void onFaceDetectSize(String scene, int size);

    void onPersonActionMouthOpen(String scene, int face, boolean open);

    void onPersonActionEyeBlink(String scene, int face, boolean blink);

    void onEffectBoutPlayComplete(String scene);

    void onEffectPlayComplete(String scene);

    void onTouchTriggered(String scene, int id, String msg);
}

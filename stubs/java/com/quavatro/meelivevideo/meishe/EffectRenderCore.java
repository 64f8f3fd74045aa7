/*
 * Stand-in for the Meishe video effect engine (a licensed native engine, not rebuilt). It keeps
 * the effects it is given; rendering hands the texture back unchanged.
 */
package com.quavatro.meelivevideo.meishe;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class EffectRenderCore {
    private final Map<String, Float> mEffects = new LinkedHashMap<String, Float>();
    private float mFilterIntensity = 1f;

    public static boolean initEffectContext(Context context, String licenseFile) {
        return false;
    }

    public void addNewRenderEffect(String effectPath) {
        mEffects.put(effectPath, 1f);
    }

    public void addNewRenderEffect(String effectPath, float value) {
        mEffects.put(effectPath, value);
    }

    public void setRenderEffectFilterIntensity(float value) {
        mFilterIntensity = value;
    }

    public void removeRenderEffect(String effectPath) {
        mEffects.remove(effectPath);
    }

    public int renderVideoEffect(int texture, boolean isOES, int width, int height, long timestamp, int flags, boolean flip) {
        return texture;
    }
}

/*
 * Turns a config into three outputs: listener callbacks for its texts, message keys for types 201
 * and 202, and per-scene effect entries. All three come from the content string returned by b.a
 * and then parsed by b's other helpers. messageMap only ever grows between unregisters, while
 * effectMap holds one list per scene. Each new effect list replaces the old one. unregister also
 * empties both maps and drops the listener, so work done after it starts from empty state.
 */
package com.elrerix.mengine.wrap;

import android.text.TextUtils;

import com.elrerix.mengine.a.c;
import com.elrerix.mengine.b.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects, per scene, the effect entries from a config and, per message type, a list of message
 * keys. It also tracks native event registration, made once until unregister.
 */
public class MKYKMessageEvent {
    private com.elrerix.mengine.yingke.b effectListener = null;
    private boolean registered = false;
    private final Map<String, List<c>> effectMap = new HashMap<>();
    public final Map<Integer, List<String>> messageMap = new HashMap<>();

    /**
     * Nothing happens if b.a yields null. Without a listener, the two text callbacks are skipped,
     * but the maps are still updated.
     */
    public void handleConfig(String scene, int type, String fpConfig) {
        String configContent = b.a(fpConfig + "/config.json");
        if (configContent != null) {
            if (effectListener != null) {
                String msgText = b.b(configContent);
                if (!TextUtils.isEmpty(msgText)) {
                    effectListener.onMessage(scene, msgText);
                }
                String audioText = b.c(configContent);
                if (!TextUtils.isEmpty(audioText)) {
                    effectListener.onAudio(scene, audioText);
                }
            }

            if (type == 201) {
                List<b.b_2> list = b.d(configContent);
                if (list.size() > 0) {
                    for (b.b_2 param : list) {
                        // an index of 0 stands for every variant from 1 to 4
                        if (param.b == 0) {
                            // For example, param.a "x" with index 0 adds "x_1", "x_2", "x_3" and
                            // "x_4"; with index 2 it adds only "x_2".
                            for (int i = 1; i < 5; i++) {
                                addMessage(201, param.a + "_" + i);
                            }
                        } else {
                            addMessage(201, param.a + "_" + param.b);
                        }
                    }
                }
            }

            if (type == 202) {
                List<b.b_2>  paramsList = b.e(configContent);
                if (paramsList.size() > 0) {
                    for (b.b_2 param : paramsList) {
                        // Type 202 keys always end in "_0", whatever param.b holds.
                        addMessage(202, param.a + "_0");
                    }
                }
            }

            List<b.a_2> effects = b.f(configContent);
            // A null or empty effect list leaves the scene's previous entries in place rather than
            // clearing them.
            if (effects != null && effects.size() > 0) {
                List<c> effectValues = null;
                if (effectMap.containsKey(scene)) {
                    // The scene's existing list object is emptied and reused, so any holder of
                    // that list sees it change.
                    effectValues = effectMap.remove(scene);
                    effectValues.clear();
                } else {
                    effectValues = new ArrayList<>();
                }

                for (b.a_2 effect : effects) {
                    c value = new c(scene, 0, effect.a);
                    value.d = effect.b;
                    effectValues.add(value);
                }

                effectMap.put(scene, effectValues);
            }
        }
    }

    /**
     * The list for a type is created on first use. Repeated keys are appended again, since nothing
     * removes duplicates.
     */
    private void addMessage(int type, String message) {
        List<String> mMessage;
        if (!messageMap.containsKey(type)) {
            mMessage = new ArrayList<>();
            messageMap.put(type, mMessage);
        } else {
            mMessage = messageMap.get(type);
        }
        mMessage.add(message);
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setOnEffectListener(com.elrerix.mengine.yingke.b listener) {
        effectListener = listener;
    }

    public void register(long local) {
        // registered is reset by unregister, so the native call runs at most once per
        // registration.
        if (registered) {
            return;
        }
        nativeRegisterEvent(local);
        registered = true;
    }

    public native void nativeRegisterEvent(long local);

    public void unregister(long local) {
        // The native removal runs even if register was never called or already undone.
        nativeRemoveEvent(local);
        registered = false;
        effectMap.clear();
        messageMap.clear();
        effectListener = null;
    }

    public native void nativeRemoveEvent(long local);
}

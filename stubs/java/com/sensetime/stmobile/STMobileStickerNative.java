/*
 * Stand-in for the SenseTime SDK's sticker engine (obfuscated names as the build uses them; a
 * licensed native engine, not rebuilt): a(Context, path) = createInstance fails, a() = destroy.
 */
package com.sensetime.stmobile;

import android.content.Context;

public class STMobileStickerNative {
    /** the sticker event callback */
    public interface a_2 {
    }

    public static void a(a_2 callback) {
    }

    public int a(Context context, String stickerPath) {
        return STMobileHumanActionNative.ST_E_FAIL;
    }

    public long getTriggerAction() {
        return 0;
    }

    public void a() {
    }
}

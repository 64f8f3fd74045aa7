/*
 * Contract for an update check that reports a qualifying update to a prompt listener.
 */
package com.wellara.gamestreaming.model.update;

import android.content.Context;

public interface UpdateListener {

    void check(Context context, UpdateChecker.UpdatePromptListener promptListener);
}

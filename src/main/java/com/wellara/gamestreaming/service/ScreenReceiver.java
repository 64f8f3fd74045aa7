/*
 * Registers itself on the stored context for screen on and off broadcasts and forwards each one to
 * the listener. The registered flag makes repeated register and unregister calls harmless.
 */
package com.wellara.gamestreaming.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quavatro.ingkee.common.log.GameLogger;

/**
 * Tells the live service when the screen goes off and on again, so that capture failures while
 * it is off are not taken for another app taking the capture.
 */
public class ScreenReceiver extends BroadcastReceiver {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private final Context context;
    private final ScreenStateListener listener;
    private boolean registered = false;

    public ScreenReceiver(Context context, ScreenStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onScreenOff();
        }
    }

    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        try {
            // If registration throws, registered stays false, so a later register() tries again.
            context.registerReceiver(this, filter);
            registered = true;
        } catch (Exception e) {
            GameLogger.errorThrowable("ScreenReceiver", e.toString(), e);
        }
    }

    public void unregister() {
        if (!registered) {
            return;
        }
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            GameLogger.errorThrowable("ScreenReceiver", e.toString(), e);
        }
        // The flag is cleared even when unregisterReceiver threw, so unregister is not tried
        // again.
        registered = false;
    }
}

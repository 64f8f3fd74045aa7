/*
 * Shows short messages as toasts. The show methods reuse one Toast object, changing its text and
 * duration, so a new message replaces the one on screen. showDelayed and showWithDelay instead
 * queue the text on a main-looper handler, which shows a styled toast through DisplayUtils.
 */
package com.wellara.gamestreaming.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.R;

public class ToastUtils {
    private static Toast toast = null;
    /**
     * Bound to the application's main looper, so queued messages are handled on the main thread
     * whichever thread sent them.
     */
    private static Handler handler = new Handler(InkeGameApplication.getInstance().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                try {
                    ToastUtils.showStyledToast(InkeGameApplication.getInstance(), msg.obj.toString(), 2000);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static void show(String text) {
        if (toast == null) {
            toast = Toast.makeText(InkeGameApplication.getInstance(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    /** As show(String), with the Toast's duration (Toast.LENGTH_SHORT or LENGTH_LONG). */
    public static void show(String text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(InkeGameApplication.getInstance(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void showDelayed(String text) {
        if (!StringUtil.isNotBlank(text) || InkeGameApplication.getInstance() == null) {
            return;
        }

        // Removing a pending message first means only the latest queued text is shown, e.g. calls
        // at 0 ms and 100 ms show just the second text, at 300 ms.
        if (handler.hasMessages(0))
        {
            handler.removeMessages(0);
        }
        handler.sendMessageDelayed(handler.obtainMessage(0, text), 200);
    }

    public static void showWithDelay(String text,int time)
    {
        if (!StringUtil.isNotBlank(text) || InkeGameApplication.getInstance() == null) {
            return;
        }

        if (handler.hasMessages(0))
        {
            handler.removeMessages(0);
        }
        // Same as showDelayed but with time as the delay in milliseconds; it shares message code
        // 0, so it also cancels a pending showDelayed and the reverse.
        handler.sendMessageDelayed(handler.obtainMessage(0, text), time);
    }

    private static void showStyledToast(Context context, String msg, int duration) {
        DisplayUtils.makeText(context, msg, duration).setAnimation(R.style.toast).show();
    }

}

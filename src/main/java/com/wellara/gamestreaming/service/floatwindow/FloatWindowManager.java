/*
 * Keeps one shared set of overlay windows for the live-streaming service. It adds, updates and
 * removes them through a single WindowManager, taken from the first context passed in.
 * showFloatMainView must run first with fromNotification false, because the message and flash
 * views are only added when floatMainView exists, and they are then handed to it. The main view
 * and the notification control view share one LayoutParams object that is built once, while the
 * message, flash and toast windows get fresh params on each call. Each added view is tagged with a
 * number from 1 to 4, and removeFloatViews checks those tags before taking views off the screen.
 */
package com.wellara.gamestreaming.service.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.wellara.gamestreaming.service.ScreenLiveService;
import com.wellara.gamestreaming.service.floatwindow.control.FloatControlView;
import com.quavatro.ingkee.common.log.GameLogger;

public class FloatWindowManager {
    private final static String TAG = "i";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads, so the lock is only taken while the instance is still null.
     */
    private static volatile FloatWindowManager instance = null;
    /**
     * Static and filled lazily by whichever show method runs first; setFloatMainViewFocusable does
     * nothing until one of them has run.
     */
    private static WindowManager windowManager;
    public FloatControlLayout floatMainView;
    public FloatTopMessageView floatMessageView;
    public FloatFlashMessageView floatFlashView;
    /**
     * Built once and kept for the life of the singleton; the same instance is given to
     * floatMainView and to controlView, and through them to their drag handling.
     */
    public LayoutParams layoutParams;
    /**
     * Only built on the notification path of showFloatMainView, and never set back to null here.
     */
    private FloatControlView controlView;
    private FloatToastView toastView;

    public static FloatWindowManager getInstance() {
        if (null == instance) {
            synchronized (FloatWindowManager.class) {
                if (null == instance) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public void showFloatMainView(final ScreenLiveService service, boolean fromNotification) {
        if (windowManager == null) {
            windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        }
        // Later calls reuse these params even after removeFloatViews, so the window keeps whatever
        // position and flags were last stored in them.
        if (layoutParams == null) {
            layoutParams = new LayoutParams();
            // Trace of the type choice: API 28 gives TYPE_APPLICATION_OVERLAY; API 23 on a device
            // whose manufacturer string is exactly "Xiaomi" gives TYPE_PHONE, and on any other
            // maker it gives TYPE_TOAST; API 25 fails the below-N_MR1 test and gives TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 26及以上只允许TYPE_APPLICATION_OVERLAY
                layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1
                    && !Build.MANUFACTURER.equals("Xiaomi")) {
                // 24以下优先权为2005
                layoutParams.type = LayoutParams.TYPE_TOAST;
            } else {
                // 25及以上优先权为TYPE_PHONE(2002)
                layoutParams.type = LayoutParams.TYPE_PHONE;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // With only FLAG_NOT_FOCUSABLE the window still takes touches inside its bounds, while
            // key input stays with the app behind it.
            layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        }
        if (!fromNotification) {
            if (floatMainView == null) {
                floatMainView = new FloatControlLayout(service, layoutParams);
            }
            // This runs on every call, even when the view is already attached, and slides any
            // horizontal offset back to 0.
            floatMainView.animate()
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationX(0);
            // The parent check keeps addView from running on a view that is already in a window,
            // which WindowManager rejects with an exception.
            if (floatMainView != null && floatMainView.getParent() == null) {
                floatMainView.setWindowsFloatingLayoutParams(layoutParams);
                windowManager.addView(floatMainView, layoutParams);
                floatMainView.setTag(1);
            }
        } else {
            if (controlView == null) {
                // Mode 0 is passed as the starting display mode of the control view, and it shares
                // the same layoutParams as the main view.
                controlView = new FloatControlView(service, 0, layoutParams);
            }
            if (null != controlView && controlView.getParent() == null) {
                controlView.setWindowsFloatingLayoutParams(layoutParams);
                windowManager.addView(controlView, layoutParams);
                controlView.setTag(1);
            }
        }
    }

    public void showFloatMessageView(ScreenLiveService service, boolean newInstance) {
        // When newInstance is true the call returns at once, without fetching the WindowManager or
        // building the view.
        if (newInstance) {
            return;
        }
        if (windowManager == null) {
            windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        }
        if (floatMessageView == null) {
            floatMessageView = new FloatTopMessageView(service);
        }
        LayoutParams params = new LayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // TYPE_PHONE below API 26, TYPE_APPLICATION_OVERLAY from 26 on.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
         /*FLAG_NOT_FOCUSABLE 不能获取按键输入焦点
         FLAG_NOT_TOUCH_MODAL 可以将超出悬浮框区域的点击事件传递过来
         FLAG_NOT_TOUCHABLE 不能获取触屏
         FLAG_LAYOUT_IN_SCREEN 占用状态栏界面
         Flag_WACTH_OUTSIDE_TOUCH 允许获取 OUT_TOUCH_OUTSIDE 事件*/
        params.format = PixelFormat.TRANSLUCENT;
        // 避免了应用程序在接受点事件时阻止发送
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // If the main view has not been created yet, the message view is built but not added; a
        // later call adds it once floatMainView exists.
        if (floatMessageView != null && floatMainView != null && floatMessageView.getParent() == null) {
            windowManager.addView(floatMessageView, params);
            floatMessageView.setOnTouchListener(null);
            floatMessageView.setTag(2);
            floatMainView.attachMessageView(floatMessageView);
        }
    }

    public void showFloatFlashView(ScreenLiveService service, boolean newInstance) {
        if (newInstance) {
            return;
        }
        if (windowManager == null) {
            windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        }
        if (floatFlashView == null) {
            floatFlashView = new FloatFlashMessageView(service);
        }
        LayoutParams params = new LayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
        /*FLAG_NOT_FOCUSABLE 不能获取按键输入焦点
            FLAG_NOT_TOUCH_MODAL 可以将超出悬浮框区域的点击事件传递过来
            FLAG_NOT_TOUCHABLE 不能获取触屏
            FLAG_LAYOUT_IN_SCREEN 占用状态栏界面，全屏
            Flag_WACTH_OUTSIDE_TOUCH 允许获取 OUT_TOUCH_OUTSIDE 事件*/
        params.format = PixelFormat.TRANSLUCENT;
        // 避免了应用程序在接受点事件时阻止发送
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        if (floatFlashView != null && floatMainView != null && floatFlashView.getParent() == null) {
            windowManager.addView(floatFlashView, params);
            floatFlashView.setOnTouchListener(null);
            floatFlashView.setTag(3);
            floatMainView.attachFlashMessageView(floatFlashView);
        }
    }

    /**
     * Non-edit mode ORs NOT_TOUCHABLE and NOT_FOCUSABLE into the existing flags, so other bits
     * survive. Edit mode overwrites the flags with NOT_FOCUSABLE alone, which clears NOT_TOUCHABLE
     * and any other bit that was set.
     */
    public void setFloatMainViewFocusable(FloatControlLayout view, boolean isEdit) {
        if (view != null && windowManager != null) {
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            if (!isEdit) {
                // touch
                params.flags = params.flags | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;
                windowManager.updateViewLayout(view, params);
            } else {
                // edit
                params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
                windowManager.updateViewLayout(view, params);
            }
        }
    }

    public void showFloatFlashToast(Context context, String message) {
        GameLogger.debug(TAG, String.format("showFloatFlashToast message:%s", message));
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (toastView == null) {
            toastView = new FloatToastView(context);
        }

        LayoutParams params = new LayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
         /*FLAG_NOT_FOCUSABLE 不能获取按键输入焦点
         FLAG_NOT_TOUCH_MODAL 可以将超出悬浮框区域的点击事件传递过来
         FLAG_NOT_TOUCHABLE 不能获取触屏
         FLAG_LAYOUT_IN_SCREEN 占用状态栏界面
         Flag_WACTH_OUTSIDE_TOUCH 允许获取 OUT_TOUCH_OUTSIDE 事件*/
        params.format = PixelFormat.TRANSLUCENT;
        // 避免了应用程序在接受点事件时阻止发送
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // The toast window is added once; later calls find it already has a parent and skip
        // straight to showText.
        if (toastView != null && toastView.getParent() == null) {
            windowManager.addView(toastView, params);
            toastView.setOnTouchListener(null);
            toastView.setTag(4);
        }
        // Runs on every call, so repeated toasts reuse one attached view and only change its text.
        toastView.showText(message);
    }

    /**
     * All removals share one try block, so an exception in any step skips the steps after it and
     * is only logged. floatMainView and floatMessageView are set to null so the next show call
     * builds new ones, while the flash, toast and control views keep their instances for later
     * show calls.
     */
    public void removeFloatViews() {
        try {
            // Tag 1 marks a view added by showFloatMainView; release runs before removeView while
            // the view is still attached.
            if (floatMainView != null && Integer.valueOf(1).equals(floatMainView.getTag()) && floatMainView.isAttachedToWindow()) {
                floatMainView.release();
                windowManager.removeView(floatMainView);
                floatMainView = null;
            }
            if (floatMessageView != null && floatMessageView.isAttachedToWindow()) {
                windowManager.removeView(floatMessageView);
                floatMessageView = null;
            }
            if (floatFlashView != null && Integer.valueOf(3).equals(floatFlashView.getTag()) && floatFlashView.isAttachedToWindow()) {
                floatFlashView.release();
                windowManager.removeView(floatFlashView);
            }
            // The tag is cast to int and compared with 4, the value set by showFloatFlashToast.
            if (toastView != null && toastView.isAttachedToWindow() && (int) toastView.getTag() == 4) {
                windowManager.removeView(toastView);
            }
            if (controlView != null && controlView.isAttachedToWindow()) {
                windowManager.removeView(controlView);
            }
        } catch (Exception e) {
            GameLogger.errorThrowable(TAG, e.toString(), e);
        }
    }

    public void setControlViewHidden(boolean isHide) {
        // Each setter below ignores the call when its view was never built or was cleared by
        // removeFloatViews.
        if (floatMainView != null) {
            floatMainView.setControlViewHide(isHide);
        }
    }


    public void setFloatMessageViewVisible(boolean visible) {
        if (floatMessageView != null) {
            floatMessageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setFloatFlashViewVisible(boolean visible) {
        if (floatFlashView != null) {
            floatFlashView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setControlViewStatus(int currentState) {
        // 设置点亮状态
        if (floatMainView != null) {
            floatMainView.setReadPointImage(currentState);
        }
    }
}

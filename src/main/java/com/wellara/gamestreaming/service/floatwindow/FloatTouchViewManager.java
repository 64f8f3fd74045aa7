/*
 * Moves floating views in response to drags, keeping the last touch position for each touch view
 * in a shared map. addFloatingWindowTouchListener drives a whole overlay window by changing its
 * WindowManager.LayoutParams and calling updateViewLayout, and it can turn single taps into clicks
 * through a GestureDetector. animateDrag, used by DragTouchListener, instead moves a view within
 * its window using zero-length animations, clamped to the screen size read at construction. The
 * single instance holds the application context weakly, and both move paths stop once that
 * reference is gone.
 */
package com.wellara.gamestreaming.service.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class FloatTouchViewManager {
    /**
     * Application context, held weakly; the gesture detector and both move paths check it before
     * use.
     */
    private final WeakReference<Context> contextRef;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile FloatTouchViewManager instance;

    /**
     * Keyed by touch view; entries are created on first use and are not removed anywhere in this
     * class.
     */
    private Map<View, TouchState> touchStates = new HashMap<>();
    /**
     * Read once in the constructor and not refreshed afterwards.
     */
    private float screenHeight;
    private float screenWidth;
    private WindowManager windowManager;

    FloatTouchViewManager(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    /**
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static FloatTouchViewManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatTouchViewManager.class) {
                if (instance == null) {
                    instance = new FloatTouchViewManager(context);
                }
            }
        }
        return instance;
    }

    public void addFloatingWindowTouchListener(final View floatView, final View touchView, final WindowManager.LayoutParams params, final View.OnClickListener clickListener) {
        if (floatView == null || touchView == null || params == null) {
            throw new IllegalArgumentException(String.format("%s:addFloatingWindowTouchListener add null parameters,please check",
                    "FloatTouchViewManager"));
        }
        // Reuses the existing drag state if this touch view was registered before.
        if (touchStates.get(touchView) == null) {
            TouchState touchState = new TouchState();
            touchStates.put(touchView, touchState);
        }
        if (contextRef.get() == null) {
            return;
        }
        final GestureDetector gestureDetector = new GestureDetector(contextRef.get(), new TapGestureListener());
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (clickListener != null) {
                    // A single tap fires the click and returns false, so that event does not move
                    // the window; every other event falls through to moveWindow.
                    if (gestureDetector.onTouchEvent(motionEvent)) {
                        clickListener.onClick(view);
                        return false;
                    }
                }
                return moveWindow(floatView, touchView, motionEvent, params);
            }
        });
    }

    /**
     * Moves view by the distance the raw touch point has travelled since the last event seen for
     * view2. DOWN records the point and returns true to claim the gesture; MOVE and every other
     * action return false.
     */
    final synchronized boolean animateDrag(View view, View view2, MotionEvent motionEvent) {
        TouchState touchState = touchStates.get(view2);
        if (touchState == null) {
            touchState = new TouchState();
            touchStates.put(view2, touchState);
        }
        float y;
        float x;
        ObjectAnimator ofFloat1;
        ObjectAnimator ofFloat2;
        AnimatorSet animatorSet;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchState.lastRawX = motionEvent.getRawX();
                touchState.lastRawY = motionEvent.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Deltas are last minus current, so subtracting them from the position adds the
                // finger's movement; e.g. last raw x 100 and current 130 give -30, and getX 50
                // becomes 80.
                float moveDistanceX = touchState.lastRawX - motionEvent.getRawX();
                float moveDistanceY = touchState.lastRawY - motionEvent.getRawY();
                float moveY = view.getY() - moveDistanceY;
                float moveX = view.getX() - moveDistanceX;
                Context context2 = contextRef.get();
                if (context2 == null) {
                    return false;
                }
                // Clamps so the view stays fully on screen, with y in [0, screenHeight - height];
                // e.g. a 200 px tall view on a 1920 px screen stops at y 1720.
                if (moveY < 0.0f) {
                    y = 0.0f;
                } else if (moveY > screenHeight - view.getHeight()) {
                    y = screenHeight - view.getHeight();
                } else {
                    y = moveY;
                }
                if (moveX < 0.0f) {
                    x = 0.0f;
                } else if (moveX > screenWidth - view.getWidth()) {
                    x = screenWidth - view.getWidth();
                } else {
                    x = moveX;
                }
                ofFloat1 = ObjectAnimator.ofFloat(view, "", new float[]{view.getY(), y});
                ofFloat2 = ObjectAnimator.ofFloat(view, "", new float[]{view.getX(), x});
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(new Animator[]{ofFloat2, ofFloat1});
                // Zero duration makes the view jump straight to the clamped position.
                animatorSet.setDuration(0);
                animatorSet.start();
                // Updated after moving so the next MOVE measures only the new increment.
                touchState.lastRawX = motionEvent.getRawX();
                touchState.lastRawY = motionEvent.getRawY();
                break;
        }
        return false;
    }

    /**
     * Moves the whole window rather than a view inside it. DOWN records the raw point and returns
     * true so later events arrive; on MOVE a new x and y are taken from the view's position minus
     * the raw delta, capped, added to params and applied, and false is returned.
     */
    private synchronized boolean moveWindow(View view, View view2, MotionEvent motionEvent, WindowManager.LayoutParams params) {
        TouchState touchState = touchStates.get(view2);
        boolean z = false;
        if (touchState == null) {
            touchState = new TouchState();
            touchStates.put(view2, touchState);
        }
        float f = 0.0f;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchState.lastRawX = motionEvent.getRawX();
                touchState.lastRawY = motionEvent.getRawY();
                z = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float f2 = touchState.lastRawX - motionEvent.getRawX();
                float f3 = touchState.lastRawY - motionEvent.getRawY();
                float y = view.getY() - f3;
                float x = view.getX() - f2;
                if (contextRef.get() != null) {
                    // Once its magnitude reaches a limit, y is replaced by the screen height; x
                    // becomes the screen width when its magnitude reaches the screen width minus
                    // the view's width.
                    if (Math.abs(y) >= ((float) screenHeight)) {
                        y = (float) screenHeight;
                    }
                    if (Math.abs(x) >= ((float) screenWidth) - view.getWidth()) {
                        f = (float) screenWidth;
                    } else {
                        f = x;
                    }
                    // Both values are cast to int and added to the current params before
                    // updateViewLayout applies them.
                    params.x += (int) f;
                    params.y += (int) y;
                    windowManager.updateViewLayout(view, params);
                    touchState.lastRawX = motionEvent.getRawX();
                    touchState.lastRawY = motionEvent.getRawY();
                    break;
                }
                break;
        }
        return z;
    }


    /**
     * Raw screen coordinates of the last DOWN or MOVE seen for one touch view.
     */
    private static final class TouchState {
        float lastRawX;
        float lastRawY;
    }

    /**
     * Returns true only for a single tap-up, which addFloatingWindowTouchListener turns into a
     * click.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }
}

/*
 * Detects the soft keyboard by comparing the screen height with the bottom of the window's visible
 * frame on every global layout pass, and reports the result to an optional KeyboardListener. The
 * constructor registers the inner listener, which updates the shared fields keyboardHeight and
 * keyboardOpened before calling the callback. The context must be an Activity, because each pass
 * casts it to reach the window's decor view.
 */
package com.wellara.gamestreaming.ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KeyBoardLayout extends FrameLayout {

    private KeyboardListener keyboardListener;
    private boolean keyboardVisible = false;
    /**
     * Last height that passed the visibility threshold; it is not reset when the keyboard closes,
     * so getKeyboardHeight keeps returning it.
     */
    private int keyboardHeight = 0;
    /**
     * Set on a pass that sees the keyboard and cleared on the first pass after that does not, so
     * the close is reported once, with opened still true.
     */
    private boolean keyboardOpened = false;

    public interface KeyboardListener {
        public void onKeyboardStateChanged(boolean visible, int height, boolean opened);
    }

    public KeyBoardLayout(Context context) {
        this(context, null);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public KeyboardListener getKeyboardListener() {
        return this.keyboardListener;
    }

    public int getKeyboardHeight() {
        return this.keyboardHeight;
    }


    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            boolean visible = false;

            Rect r = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            // Example: a screen height of 1920 and a visible bottom of 1100 give 820, which is
            // above 1920 / 5 = 384, so the keyboard counts as shown.
            int keyboardHeight = screenHeight - r.bottom;

            Log.d("mScreenHeight", screenHeight + "          screenHeight");
            Log.d("mScreenHeight", r.bottom + "          rect.bottom");
            Log.d("mScreenHeight", keyboardHeight + "          keyboardHeight");
            if (keyboardHeight > 0 && Math.abs(keyboardHeight) > (screenHeight / 5)) {
                visible = true;
                KeyBoardLayout.this.keyboardHeight = keyboardHeight;
                KeyBoardLayout.this.keyboardOpened = true;
            } else if (KeyBoardLayout.this.keyboardOpened) {
                if (KeyBoardLayout.this.keyboardListener != null) {
                    KeyBoardLayout.this.keyboardListener.onKeyboardStateChanged(false, keyboardHeight, KeyBoardLayout.this.keyboardOpened);
                }
                KeyBoardLayout.this.keyboardOpened = false;
                return;
            }

            // Reached when the keyboard is shown, or when it was not open before; the second case
            // reports false with opened false on every such pass.
            KeyBoardLayout.this.keyboardVisible = visible;
            if (KeyBoardLayout.this.keyboardListener != null) {
                KeyBoardLayout.this.keyboardListener.onKeyboardStateChanged(visible, keyboardHeight, KeyBoardLayout.this.keyboardOpened);
            }
        }
    }
}

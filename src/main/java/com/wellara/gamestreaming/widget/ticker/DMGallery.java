/*
 * Steps the gallery forward one item every four seconds by sending a right D-pad key from a
 * Runnable that reposts itself. startScroll and stopScroll switch this loop on and off. The
 * scrolling flag ends the loop even when a callback is already queued. scrollDisabled, which other
 * code in the package sets, skips the automatic step and swallows scroll and fling gestures.
 * Detaching from the window stops the loop, so no callback stays posted.
 */
package com.wellara.gamestreaming.widget.ticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The ticker's gallery: turns to the next picture on its own while scrolling is started, and
 * takes no swipe while scrolling is disabled (TickerView disables it for a single ticker).
 */
public class DMGallery extends Gallery {
  /**
   * Milliseconds between automatic steps.
   */
  private static final long SCROLL_INTERVAL = 4000;
  boolean scrollDisabled;
  private boolean scrolling;

  private final Runnable next = new Runnable() {
    @Override
    public void run() {
      if (!scrolling) {
        return;
      }
      if (!scrollDisabled) {
        onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
      }
      // Reposts even while disabled, so stepping resumes by itself once scrollDisabled is cleared.
      postDelayed(this, SCROLL_INTERVAL);
    }
  };

  public DMGallery(Context context) {
    super(context);
  }

  public DMGallery(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void startScroll() {
    // Removes any pending callback first, so repeated calls never run two loops at once.
    stopScroll();
    scrolling = true;
    postDelayed(next, SCROLL_INTERVAL);
  }

  public void stopScroll() {
    scrolling = false;
    removeCallbacks(next);
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    // Short-circuits, so the Gallery never sees the gesture while disabled, and false reports it
    // as unhandled.
    return !scrollDisabled && super.onScroll(e1, e2, distanceX, distanceY);
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return !scrollDisabled && super.onFling(e1, e2, velocityX, velocityY);
  }

  @Override
  protected void onDetachedFromWindow() {
    stopScroll();
    super.onDetachedFromWindow();
  }
}

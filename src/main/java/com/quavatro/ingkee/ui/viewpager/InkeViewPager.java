/*
 * A ViewPager that decides, gesture by gesture, whether its parent may intercept touches, and that
 * absorbs exceptions thrown inside the ViewPager's own touch handling. On ACTION_DOWN it stops the
 * parent from intercepting and records the start x. A drag of more than 5 px past the first or
 * last page gives the gesture back to the parent. Up and cancel always release the parent.
 */
package com.quavatro.ingkee.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InkeViewPager extends ViewPager {

	/**
	 * X of the last ACTION_DOWN in this view's own coordinates, as returned by getX.
	 */
	private float downX;

	private boolean swipeEnabled = false;

	public InkeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InkeViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
		boolean isHandlde = false;
		try {
			if (getParent() == null) {
				return super.dispatchTouchEvent(paramMotionEvent);
			}
			// With no pages there is nothing to swipe, so the parent is never blocked and the
			// event goes straight to the ViewPager.
			if (getAdapter() == null || getAdapter().getCount() <= 0) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return super.dispatchTouchEvent(paramMotionEvent);
			}

			float x = paramMotionEvent.getX();
			// getAction is not masked, so a second pointer's down or up, which carries a pointer
			// index, matches no case and passes to super without changing state.
			switch (paramMotionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					getParent().requestDisallowInterceptTouchEvent(true);
					swipeEnabled = true;
					downX = x;
					break;
				case MotionEvent.ACTION_UP:
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					if (!swipeEnabled) {
						break;
					}
					// A drag of more than 5 px toward a page that does not exist (right on the
					// first page, left on the last) hands the drag back to the parent and clears
					// swipeEnabled. Later moves then skip these checks until the next ACTION_DOWN.
					if (x - downX > 5 && getCurrentItem() == 0) {
						getParent().requestDisallowInterceptTouchEvent(false);
						swipeEnabled = false;
					}
					if (x - downX < -5 && getCurrentItem() == getAdapter().getCount() - 1) {
						getParent().requestDisallowInterceptTouchEvent(false);
						swipeEnabled = false;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
			}
			boolean superCall = super.dispatchTouchEvent(paramMotionEvent);
			isHandlde = superCall;
		} catch (Exception e) {
			// 捕获ViewPager内部抛出的异常
			e.printStackTrace();
		}

		// Stays false when super throws, so a failed event is reported as not handled.
		return isHandlde;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		// Defaults to true, so if super throws, this view claims the gesture instead of letting
		// its children see it.
		boolean superCall = true;
		try {
			superCall = super.onInterceptTouchEvent(paramMotionEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return superCall;
	}
}

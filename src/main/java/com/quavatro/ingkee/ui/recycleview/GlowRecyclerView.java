/*
 * A RecyclerView that still performs the normal nested-scroll dispatch but always reports that
 * dispatch to its caller as not having happened.
 */
package com.quavatro.ingkee.ui.recycleview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class GlowRecyclerView extends RecyclerView {
    public GlowRecyclerView(Context context) {
        super(context);
    }

    public GlowRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GlowRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);

        // The result of the super call is dropped. RecyclerView's own scrolling code checks this
        // result, so returning false makes it treat the unconsumed distance as not taken by a
        // nested-scrolling parent.
        return false;
    }
}

/*
 * Pull-to-refresh frame that uses the classic header both as its header view and as a UI handler,
 * so the header follows the pull and refresh states.
 */
package com.quavatro.ingkee.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh container with the classic header.
 */
public class InkePullToRefresh extends PtrFrameLayout {

    public InkePullToRefresh(Context context) {
        this(context, null);
    }

    public InkePullToRefresh(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InkePullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    /**
     * Thin aliases: startRefresh triggers the library's auto-refresh, and stopRefresh marks the
     * refresh complete.
     */
    public void startRefresh() {
        autoRefresh();
    }

    public void stopRefresh() {
        refreshComplete();
    }
}

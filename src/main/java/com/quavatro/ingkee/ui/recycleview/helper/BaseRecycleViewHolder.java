/*
 * Base view holder that subclasses fill through bindData. It can forward clicks on its whole item
 * view to an OnItemClickListener, ignoring any click that comes too soon after the last accepted
 * one.
 */
package com.quavatro.ingkee.ui.recycleview.helper;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public abstract class BaseRecycleViewHolder extends RecyclerView.ViewHolder {
    /**
     * The field is static, so the 500 ms window is shared by every holder: a quick tap on a
     * different row is also ignored.
     */
    private static long lastClickTime;
    private OnItemClickListener itemClickListener;

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
    }

    public BaseRecycleViewHolder setClickListener(final OnItemClickListener listener) {
        this.itemClickListener = listener;
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, a click 300 ms after the last accepted one only logs a warning,
                    // while a click at 600 ms is passed on and restarts the window.
                    if ((System.currentTimeMillis() - lastClickTime) < 500) {
                        Log.w("BaseRecycleViewHolder", "click too quick!you must click after one seconds");
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    listener.onItemClick(itemView,BaseRecycleViewHolder.this, getLayoutPosition());
                }
            });
        }
        return this;
    }

    public abstract void bindData(Object data, int position);
}

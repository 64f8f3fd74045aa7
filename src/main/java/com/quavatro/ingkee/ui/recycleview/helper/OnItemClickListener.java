/*
 * Receives item clicks with the clicked view, its holder and its layout position.
 */
package com.quavatro.ingkee.ui.recycleview.helper;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view,BaseRecycleViewHolder baseRecycleViewHolder, int position);
}

/*
 * Holder for the loading-more row, which shows a subtitle text taken from its bound data.
 */
package com.quavatro.ingkee.ui.recycleview.helper;

import android.view.View;
import android.widget.TextView;

import com.quavatro.ingkee.ui.R;

public class LoadingMoreHolderRecycle extends BaseRecycleViewHolder {
    private TextView subtitleView;


    public LoadingMoreHolderRecycle(View itemView) {
        super(itemView);
        subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
    }


    @Override
    public void bindData(Object data, int position) {
        // Data that is not a String, including null, leaves the current subtitle text unchanged.
        if (data == null || !(data instanceof String)) {
            return;
        }
        subtitleView.setText((String) data);
    }
}

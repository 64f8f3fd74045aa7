/*
 * Adapter whose items are TypedItem wrappers. Each item's type becomes its view type, and its data
 * object is passed to the holder's bindData together with the position. Here createItemHolder
 * returns null, so only the reserved loading-more type gets a holder from the base class unless a
 * subclass overrides it.
 */
package com.quavatro.ingkee.ui.recycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavatro.ingkee.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.ingkee.ui.recycleview.helper.TypedItem;

public class InkeBaseRecyclerAdapter extends  BaseRecyclerAdapter {

    public InkeBaseRecyclerAdapter(Context context) {
        super(context);
    }


    public void bindItem(BaseRecycleViewHolder viewHolder, int position) {
        // Every item in the list must be a TypedItem, or the cast here and the one in
        // getItemViewType throw ClassCastException.
        viewHolder.bindData(((TypedItem) getItems().get(position)).getData(), position);

    }

    @Override
    public int getItemViewType(int position) {
        return ((TypedItem) getItems().get(position)).getType();

    }

    @Override
    public int getItemCount() {
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public BaseRecycleViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem( (BaseRecycleViewHolder) viewHolder, position);
    }
}

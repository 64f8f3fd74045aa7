/*
 * Base adapter that builds view holders for a RecyclerView. onCreateViewHolder hands off to
 * createHolder, which inflates the shared loading-more row for the reserved view type
 * Integer.MAX_VALUE and asks the subclass's createItemHolder for every other type. A click
 * listener set with setOnItemClick is attached to each holder created after it is set. Subclasses
 * supply the item count and the binding.
 */
package com.quavatro.ingkee.ui.recycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.ingkee.ui.R;
import com.quavatro.ingkee.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.ingkee.ui.recycleview.helper.LoadingMoreHolderRecycle;
import com.quavatro.ingkee.ui.recycleview.helper.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * recycleView 基础适配器
 *
 * @param <FT> 列表数据的数据模型类
 */
public abstract class BaseRecyclerAdapter<FT> extends RecyclerView.Adapter {
    /**
     * Starts as an empty list that is filled through getItems, which returns this same list rather
     * than a copy.
     */
    protected List<FT> items = new ArrayList<>();
    protected LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public BaseRecyclerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClick(OnItemClickListener l) {
        itemClickListener = l;
    }

    public List<FT> getItems() {
        return items;
    }

    public BaseRecycleViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder holder = null;
        // Integer.MAX_VALUE is reserved for the loading-more row, so subclasses must not use it as
        // an item type.
        if (viewType == Integer.MAX_VALUE) {
            View view = inflater.inflate(R.layout.common_loading_more, parent, false);
            holder = new LoadingMoreHolderRecycle(view);
        } else {
            holder = createItemHolder(parent, viewType);
        }
        // Holders created before a listener was set keep having none, so setOnItemClick should be
        // called before the list is first laid out.
        if (itemClickListener != null) {
            holder.setClickListener(itemClickListener);
        }
        return holder;
    }

    public abstract BaseRecycleViewHolder createItemHolder(ViewGroup parent, int viewType);
}

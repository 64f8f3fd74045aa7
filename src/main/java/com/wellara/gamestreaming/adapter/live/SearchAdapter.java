/*
 * Renders search results in a RecyclerView, each result a map of strings read by the keys title,
 * name, num and pic. The framework callbacks delegate to createSearchHolder and bindSearchHolder,
 * and the holder caches the four views once per row.
 */
package com.wellara.gamestreaming.adapter.live;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;

import java.util.HashMap;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {

    private List<HashMap<String, String>> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindSearchHolder((SearchAdapter.ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createSearchHolder(parent, viewType);
    }

    /**
     * The list is kept by reference and must not be null, since getItemCount and binding call into
     * it without checks.
     */
    public SearchAdapter(@NonNull List<HashMap<String, String>> items) {
        this.items = items;
    }

    public SearchAdapter.ViewHolder createSearchHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent but not attached, so it gets the RecyclerView's
        // layout params while the framework adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new SearchAdapter.ViewHolder(view);
    }

    public void bindSearchHolder(SearchAdapter.ViewHolder holder, int position) {
        HashMap<String, String> item = items.get(position);
        // A missing key gives null from the map, which setText shows as empty text.
        holder.titleView.setText(item.get("title"));
        holder.nameView.setText(item.get("name"));
        holder.numView.setText(item.get("num"));
        // The picture is set only for a non-empty pic value, so a recycled row with no pic keeps
        // the image it showed before.
        if (!TextUtils.isEmpty(item.get("pic"))) {
            holder.picView.setImageURI(item.get("pic"));
        }
    }

    @Override
    public int getItemCount() {
        Log.d("edit",""+items.size());
        return items.size();
    }

    protected static final class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView picView;
        private TextView  titleView;
        private TextView  nameView;
        private TextView  numView;

        public ViewHolder(View itemView) {
            super(itemView);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.pic);
            titleView = (TextView) itemView.findViewById(R.id.title);
            nameView = (TextView) itemView.findViewById(R.id.name);
            numView = (TextView) itemView.findViewById(R.id.num);
        }
    }
}

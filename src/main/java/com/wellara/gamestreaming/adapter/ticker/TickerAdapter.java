/*
 * Feeds a Gallery with one picture view per ticker. setData swaps the list and redraws. getCount
 * and getItem turn a gallery position into a ticker, and getView reuses or builds a
 * SimpleDraweeView of the fixed height and loads that ticker's image into it.
 */
package com.wellara.gamestreaming.adapter.ticker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.gamestreaming.common.util.DeviceUtils;
import com.wellara.gamestreaming.entity.hall.TickerModel;

import java.util.List;

/**
 * The ticker's pictures for its gallery. With more than one ticker the gallery runs round: the
 * positions never end and each maps to the ticker at position % count.
 */
public class TickerAdapter extends BaseAdapter {
    private final Activity activity;
    private final int height;
    private List<TickerModel> tickers;

    public TickerAdapter(Activity activity, int height) {
        this.activity = activity;
        this.height = height;
    }

    public void setData(List<TickerModel> tickers) {
        this.tickers = tickers;
        notifyDataSetChanged();
    }

    private int size() {
        return tickers == null ? 0 : tickers.size();
    }

    @Override
    public int getCount() {
        // With zero or one ticker the count is the real size, so a single picture does not repeat
        // and an empty list shows nothing.
        return size() > 1 ? Integer.MAX_VALUE : size();
    }

    @Override
    public Object getItem(int position) {
        // With 3 tickers, position 7 gives index 7 % 3 = 1. A null or empty list gives null, which
        // getView skips.
        return size() == 0 ? null : tickers.get(position % size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleDraweeView view = (SimpleDraweeView) convertView;
        // Only a new view gets the full width and the given height; a recycled one keeps the
        // layout params it already has.
        if (view == null) {
            view = new SimpleDraweeView(activity);
            view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        TickerModel model = (TickerModel) getItem(position);
        if (model != null && model.image != null) {
            DeviceUtils.loadImage(view, model.image, ImageRequest.CacheChoice.DEFAULT);
        }
        return view;
    }
}

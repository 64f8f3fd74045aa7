/*
 * Feeds a RecyclerView of gifts, building each row as a GiftView in code and binding the GiftModel
 * at that position. A tap on a row reports the gift's id to GiftStatistics.
 */
package com.wellara.gamestreaming.adapter.gift;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellara.gamestreaming.core.helper.GiftStatistics;
import com.wellara.gamestreaming.entity.gift.GiftModel;
import com.wellara.gamestreaming.ui.gift.GiftView;

import java.util.List;

public class LandGiftWallAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GiftModel> gifts;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindGiftHolder((LandGiftWallAdapter.GiftHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createGiftHolder(parent, viewType);
    }

    public LandGiftWallAdapter(Context context, List<GiftModel> gifts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.gifts = gifts;
    }

    public LandGiftWallAdapter.GiftHolder createGiftHolder(ViewGroup parent, int viewType) {
        // Rows are built in code rather than inflated, so parent and viewType go unused and every
        // row is the same type.
        GiftView giftView = new GiftView(context);
        return new LandGiftWallAdapter.GiftHolder(giftView);
    }

    public void bindGiftHolder(final LandGiftWallAdapter.GiftHolder holder, int position) {
        final GiftModel gift = gifts.get(position);
        holder.giftView.setGiftModel(gift);
        // Each bind sets a fresh listener that replaces the one from the row's previous position,
        // so it always captures the gift now shown.
        holder.giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null entry still binds, but a click on it reports nothing.
                if (gift != null) GiftStatistics.reportGiftClick(gift.id, 1, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class GiftHolder extends RecyclerView.ViewHolder {
        public GiftView giftView;

        public GiftHolder(View itemView) {
            super(itemView);
            giftView = (GiftView) itemView;
            // setPadding takes raw pixels, so the 60-pixel left and right inset differs in
            // physical size across screen densities. It is set once per holder, not on each bind.
            giftView.setPadding(60, 0, 60, 0);
        }
    }
}

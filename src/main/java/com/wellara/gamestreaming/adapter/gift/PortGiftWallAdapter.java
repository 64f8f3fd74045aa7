/*
 * Splits a gift list into ViewPager pages of eight GiftView slots each. Every page is built once
 * in the constructor, and the prebuilt views are handed to the pager as it asks for them. Each
 * slot's tag holds the gift's index in the full list, which the shared click handler uses to find
 * and report the tapped gift.
 */
package com.wellara.gamestreaming.adapter.gift;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.core.helper.GiftStatistics;
import com.wellara.gamestreaming.entity.gift.GiftModel;
import com.wellara.gamestreaming.ui.gift.GiftView;

import java.util.ArrayList;
import java.util.List;

public class PortGiftWallAdapter extends PagerAdapter implements View.OnClickListener {
    private Context context;
    private List<GiftModel> gifts;
    private final int       giftsPerPage = 8;
    private List<View> pages = new ArrayList<>();
    /**
     * Holds one id per slot in the port_gift layout. Its length must stay equal to giftsPerPage,
     * or the modulo below indexes past it.
     */
    private int[] giftIds = {R.id.id_gift1, R.id.id_gift2, R.id.id_gift3, R.id.id_gift4, R.id.id_gift5, R.id.id_gift6, R.id.id_gift7, R.id.id_gift8};

    public PortGiftWallAdapter(Context context, List<GiftModel> gifts) {
        this.context = context;
        this.gifts = gifts;
        this.fillPages(context, gifts);
    }

    private void fillPages(Context context, List<GiftModel> gifts) {
        LayoutInflater inflater  = LayoutInflater.from(context);
        int            giftCount = gifts.size();
        View           pageView  = null;
        GiftView       giftView;

        for (int i = 0; i < giftCount; i++) {
            // A new page starts at every multiple of eight. For example, 19 gifts start pages at
            // 0, 8 and 16, giving three pages, and the last fills only three slots.
            if (i % giftsPerPage == 0) {
                pageView = inflater.inflate(R.layout.port_gift, null);
                pages.add(pageView);
            }
            // Index 10 maps to slot 10 % 8 = 2, which is the id_gift3 view on the second page.
            giftView = (GiftView) pageView.findViewById(giftIds[i % giftsPerPage]);
            giftView.setGiftModel(gifts.get(i));
            giftView.setTag(i);
            giftView.setOnClickListener(this);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page stays in pages after removal, so instantiateItem can add the same view again
        // later.
        container.removeView(pages.get(position));
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        GiftModel gift = gifts.get(index);
        if(gift != null) GiftStatistics.reportGiftClick(gift.id, 1, 0);
    }
}

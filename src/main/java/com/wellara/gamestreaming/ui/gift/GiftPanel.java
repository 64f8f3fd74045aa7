/*
 * Builds the popup once in the constructor, with both walls inside it. The gift list goes into
 * both walls through setGifts, first from the constructor argument and later from
 * GiftInfoManager's onGiftInfo callback. Each show() picks which wall is visible from the parent's
 * current orientation and anchors the popup at the bottom. The balance text changes only through
 * setUserAccount.
 */
package com.wellara.gamestreaming.ui.gift;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.adapter.gift.LandGiftWallAdapter;
import com.wellara.gamestreaming.adapter.gift.PortGiftWallAdapter;
import com.wellara.gamestreaming.core.gift.GiftInfoManager;
import com.wellara.gamestreaming.entity.account.UserAccountResultModel;
import com.wellara.gamestreaming.entity.gift.GiftModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup at the bottom of the room with the gift wall (pages of gifts in portrait, one row in
 * landscape) and the viewer's balance. A tap on a gift sends it (see the wall adapters).
 */
public class GiftPanel implements GiftInfoManager.GiftInfoListener {
    private final Context context;
    private final PopupWindow popup;
    private final ViewPager portWall;
    private final RecyclerView landWall;
    private final TextView balanceView;

    /** The list may still be empty or null: the panel fills itself when GIFT_INFO answers. */
    public GiftPanel(Context context, List<GiftModel> gifts) {
        this.context = context;
        View content = LayoutInflater.from(context).inflate(R.layout.gift_panel, null);
        portWall = (ViewPager) content.findViewById(R.id.gift_pager);
        landWall = (RecyclerView) content.findViewById(R.id.gift_list);
        // A horizontal LinearLayoutManager gives the landscape wall its single row.
        landWall.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        balanceView = (TextView) content.findViewById(R.id.tv_gift_balance);
        // The final true makes the popup focusable.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // a background lets a touch outside the panel close it
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the background set above, a touch outside the popup closes it.
        popup.setOutsideTouchable(true);
        // The walls get adapters before the listener is set, so they are never adapter-less when a
        // callback arrives.
        setGifts(gifts);
        GiftInfoManager.getInstance().setGiftInfoListener(this);
    }

    public void show(ViewGroup parent) {
        // Orientation is read on every show, so a panel made in portrait shows the row wall if it
        // is later opened in landscape.
        boolean landscape = parent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        portWall.setVisibility(landscape ? View.GONE : View.VISIBLE);
        landWall.setVisibility(landscape ? View.VISIBLE : View.GONE);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setUserAccount(UserAccountResultModel.Account account) {
        // A null account leaves the previous balance text in place.
        if (account != null) {
            balanceView.setText(context.getString(R.string.gift_panel_balance, account.gold));
        }
    }

    @Override
    public void onGiftInfo(ArrayList<GiftModel> gifts) {
        setGifts(gifts);
    }

    private void setGifts(List<GiftModel> gifts) {
        // A null list becomes an empty one, so both adapters always get a list.
        List<GiftModel> list = gifts == null ? new ArrayList<GiftModel>() : gifts;
        // Each call builds new adapters for both walls instead of updating the old ones.
        portWall.setAdapter(new PortGiftWallAdapter(context, list));
        landWall.setAdapter(new LandGiftWallAdapter(context, list));
    }
}

/*
 * A vertical, centred LinearLayout that inflates view_gift into itself and fills the name and
 * price text views from a GiftModel.
 */
package com.wellara.gamestreaming.ui.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.entity.gift.GiftModel;

/**
 * One cell of a gift wall: the gift's name and its price.
 */
public class GiftView extends LinearLayout {
    private TextView nameView;
    private TextView priceView;

    public GiftView(Context context) {
        super(context);
        init(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why findViewById finds them here.
        LayoutInflater.from(context).inflate(R.layout.view_gift, this);
        nameView = (TextView) findViewById(R.id.tv_gift_name);
        priceView = (TextView) findViewById(R.id.tv_gift_price);
    }

    /**
     * gift must not be null; the price is formatted through the gift_view_price string.
     */
    public void setGiftModel(GiftModel gift) {
        nameView.setText(gift.name);
        priceView.setText(getContext().getString(R.string.gift_view_price, gift.gold));
    }
}

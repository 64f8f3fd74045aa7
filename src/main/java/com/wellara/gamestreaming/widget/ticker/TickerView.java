/*
 * Shows a carousel of ticker items in a gallery with a dot indicator, sized from the screen width.
 * setTickers feeds the adapter and rebuilds the indicator, and onItemSelected keeps the indicator
 * on the matching dot. TickerStateEvent posts received through EventBus start or stop auto
 * scrolling.
 */
package com.wellara.gamestreaming.widget.ticker;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.adapter.ticker.TickerAdapter;
import com.wellara.gamestreaming.event.ticker.TickerStateEvent;
import com.wellara.gamestreaming.entity.hall.TickerModel;
import com.quavatro.ingkee.common.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播信息展示
 */
public class TickerView extends LinearLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
  private final String TAG = "TickerView";
  private View layout;
  private DMSlidingIndicator indicator;
  private DMGallery gallery;
  private TickerAdapter adapter;
  private List<TickerModel> tickers;
  private int tickerHeight;
  /**
   * Last selected index, folded into 0..size-1; setTickers reapplies it to the rebuilt indicator.
   */
  private int currentPosition = 0;

  public TickerView(Context context) {
    super(context);
    initView(context);
  }

  protected void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.layout_ticker, this);
    gallery = (DMGallery) findViewById(R.id.gallery);
    int pageWidth = getResources().getDisplayMetrics().widthPixels;
    // Height is the ticker_ratio fraction of the screen width in pixels. It is passed to the
    // adapter and forced onto the gallery's layout params.
    tickerHeight = (int) getResources().getFraction(R.fraction.ticker_ratio, pageWidth, pageWidth);
    // The cast requires this view to be created with an Activity context.
    adapter = new TickerAdapter((Activity) getContext(), tickerHeight);
    gallery.setAdapter(adapter);
    indicator = (DMSlidingIndicator) findViewById(R.id.gallery_indicator);
    layout = findViewById(R.id.layout);

    Logger.log(TAG, "initView:mTickerHeight:" + tickerHeight);
    ((RelativeLayout.LayoutParams) gallery.getLayoutParams()).height = tickerHeight;
    gallery.setOnItemSelectedListener(this);
    gallery.setOnItemClickListener(this);

    // Registration happens at construction and again on each attach, and detaching unregisters.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Pairs with the check in onAttachedToWindow, which re-registers only if not already
    // registered.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public boolean hasFocusable() {
    return false;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    Logger.log(TAG, "onItemSelected:position:" + position);
    if (position == 0) {
      gallery.setSelection(0);
    }
    // Gallery positions can exceed the list size, so they are folded onto an item: with 3 tickers,
    // position 7 selects dot 1. Tickers must be set and non-empty before a selection arrives.
    position = position % tickers.size();
    currentPosition = position;
    indicator.setSelectedIndex(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Only on API levels below 8, the layout view is placed by hand along the bottom edge of this
    // view, its own measured height tall.
    if (Build.VERSION.SDK_INT < 8) {
      layout.layout(l, getMeasuredHeight() - layout.getMeasuredHeight(), r, getMeasuredHeight());
    }
  }

  public void setTickers(ArrayList<TickerModel> tickers) {
    this.tickers = tickers;
    Logger.log(TAG, "setTickers:setData:mTickers:" + this.tickers);
    adapter.setData(this.tickers);
    int size = (tickers == null) ? 0 : tickers.size();
    indicator.setCount(size);
    indicator.setSelectedIndex(currentPosition);
    Logger.log(TAG, "setTickers:size:" + size);
    // With one item or none, the indicator container is hidden and gallery scrolling is disabled.
    if (size <= 1) {
      layout.setVisibility(GONE);
      gallery.scrollDisabled = true;
    } else {
      layout.setVisibility(VISIBLE);
      gallery.scrollDisabled = false;
    }
  }

  public void startScrolling() {
    gallery.startScroll();
  }

  public void stopScrolling() {
    gallery.stopScroll();
  }

  public void onEventMainThread(TickerStateEvent tickerStateEvent) {
    if (tickerStateEvent != null) {
      // State 1 starts scrolling; every other value, including 0, stops it.
      if (tickerStateEvent.state == 1) {
        startScrolling();
      } else {
        stopScrolling();
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    TickerModel model = (TickerModel) parent.getItemAtPosition(position);
    Logger.log(TAG, "onItemClick:model:" + model);
    if (model != null) {
      // Clicks are only logged; nothing here navigates to the link.
      Logger.log(TAG, "onItemClick:model.link:" + model.link);
    }
  }
}

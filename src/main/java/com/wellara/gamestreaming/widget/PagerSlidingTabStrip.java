/*
 * Builds one centred TextView tab per page of a ViewPager inside a horizontally scrolling row, and
 * draws an indicator bar under the current page's tab. Nothing shows until setViewPager runs.
 * setViewPager fills the row from the adapter, wires each tab's click to setCurrentItem, and
 * registers a page-change listener that recolours the tabs. updateTabs and onDraw both read the
 * pager's current item, which keeps the tab colours and the indicator in step. The indicator
 * shares its paint colour with the selected text.
 */
package com.wellara.gamestreaming.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab row of a ViewPager: one title per page, the selected one in the selected colour with an
 * indicator line under it; tapping a title turns to its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroll view's only child. It holds the tabs in adapter order, so child index i is page
     * i.
     */
    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    /**
     * Thickness in pixels of the bar drawn along the bottom edge; 0 or less hides it.
     */
    private int indicatorHeight = 4;
    private int textColor = Color.DKGRAY;
    private int selectedTextColor = Color.BLACK;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the row to the strip's width when the tabs would be narrower, so the weighted
        // tabs share the space.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(selectedTextColor);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Clears the tabs of an earlier pager, so a second call rebuilds the row instead of
        // appending to it.
        tabs.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share; three tabs in a 900 px row get
            // 300 px each.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs after the pager has changed its current item, so updateTabs sees the new
                // page.
                updateTabs();
            }
        });
        // Colours the tab of the page that is already current when the pager is attached.
        updateTabs();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        // A redraw is enough, because onDraw reads indicatorHeight.
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        indicatorPaint.setColor(color);
        updateTabs();
    }

    private void updateTabs() {
        // -1 matches no child index, so before a pager is set every tab takes the normal colour.
        int current = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == current ? selectedTextColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pager, no height or no tabs there is nothing to draw under.
        if (pager == null || indicatorHeight <= 0 || tabs.getChildCount() == 0) {
            return;
        }
        View tab = tabs.getChildAt(pager.getCurrentItem());
        // Covers the tab's full width in the bottom indicatorHeight pixels; for a 120 px strip
        // with height 4, that is y 116 to 120.
        canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
    }
}

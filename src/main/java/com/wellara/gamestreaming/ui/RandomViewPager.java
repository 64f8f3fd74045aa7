/*
 * Both setCurrentItem overloads pass smoothScroll as false, so every programmatic page change
 * jumps straight to the page instead of animating, whatever the caller asks for.
 */
package com.wellara.gamestreaming.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 去掉ViewPager的滑动效果
 */
public class RandomViewPager extends ViewPager {
    public RandomViewPager(Context context) {
        super(context);
    }

    public RandomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}

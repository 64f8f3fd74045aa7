/*
 * Supplies a ViewPager with pages from a list of fragments and a parallel list of titles, both
 * held by reference. A null fragment list counts as zero pages, and a null title list gives null
 * titles. The constructor is protected, so instances come from subclasses.
 */
package com.quavatro.ingkee.ui.viewpager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.List;

public class InkeBasePageAdapter extends FragmentPagerAdapter {

    // 要显示的fragment列表  
    private List<Fragment> fragments;
    private List<String> titles;

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up at the same position as fragments, so a non-null title list must be
        // at least as long as the fragment list.
        return titles == null ? null : titles.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page view belongs to a fragment when it is that fragment's root view.
        return ((Fragment) object).getView() == view;
    }

    protected InkeBasePageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

}

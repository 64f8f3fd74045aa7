/*
 * Shows the home tab's pages under a row of top tabs. onCreateView finds the ViewPager and
 * PagerSlidingTabStrip, creates a MainPagePresenter that binds itself back through setPresenter,
 * then asks it to init and load pages. showPages takes the page fragments and titles and fills the
 * pager and the tab strip.
 */
package com.wellara.gamestreaming.fragment.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.contract.MainPageContract;
import com.wellara.gamestreaming.fragment.roomplayer.GameFragmentPagerAdapter;
import com.wellara.gamestreaming.presenter.MainPagePresenter;
import com.wellara.gamestreaming.widget.PagerSlidingTabStrip;

import java.util.List;

/**
 * 有上面tab
 */
public class MainPageFragment extends Fragment implements MainPageContract.PageView{

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private MainPageContract.Presenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((MainPageContract.Presenter)presenter);
    }

    public void bindPresenter(MainPageContract.Presenter presenter){
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mainpage, null);

        viewPager = (ViewPager)root.findViewById(R.id.pager);
        //presenter在构造时通过setPresenter绑定到本视图
        new MainPagePresenter(this);
        tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.slidingTabStrip);

        // tabStrip is looked up before this, so a showPages call made during loadPages finds both
        // views set.
        presenter.init();
        presenter.loadPages();
        return root;

    }

    @Override
    public void showPages(List<Fragment> fragments, List<String> titles) {
        //设置adapter
        GameFragmentPagerAdapter pagerAdapter = new GameFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        // The strip is attached only after the pager has its adapter; the indicator is hidden by a
        // zero height and selected text is drawn in rgb(255, 50, 2).
        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorHeight(0);
        tabStrip.setSelectedTextColor(Color.rgb(255,50,2));

    }
}

/*
 * Builds the bottom tab bar on a FragmentTabHost and reacts to tab changes. onCreateView inflates
 * the layout, initTabHost ties the host to the activity's fragment manager and to this listener,
 * and addTabs adds five tabs, each bound to a fragment class. The third tab's view gets its own
 * click handler that opens RecordActivity. When the tab tagged "record" becomes current,
 * onTabChanged finds that tab's fragment, creates a MainPresenter for it once and refreshes it.
 */
package com.wellara.gamestreaming.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.RecordActivity;
import com.wellara.gamestreaming.contract.MainContract;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.fragment.MainFragmentAgo;
import com.wellara.gamestreaming.presenter.MainPresenter;

import java.util.ArrayList;

/**
 * 底部标签栏
 */
public class MainFragment extends Fragment implements TabHost.OnTabChangeListener , MainContract.View2{
    private final String TAG = MainFragment.class.getSimpleName();

    private FragmentTabHost tabHost;

    /**
     * Created lazily in onTabChanged the first time the record tab's fragment is found, then
     * reused on later visits.
     */
    private MainPresenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        // Casts the untyped argument, so any object that is not a MainContract.Presenter throws
        // ClassCastException here.
        bindPresenter((MainContract.Presenter) presenter);
    }

    public void bindPresenter(MainContract.Presenter presenter){
    }

    @Override
    public void onRefreshBegin() {

    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onRoomsLoaded(ArrayList<LiveModel> liveModels) {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_main, null);
        // initTabHost must run first because addTabs uses the tabHost field set there.
        initTabHost(root);
        addTabs();
        return root;

    }

    public void initTabHost(View root) {
        tabHost = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
        // Tab fragments go into R.id.realtabcontent through the activity's fragment manager, which
        // is why onTabChanged searches that manager and not the child one.
        tabHost.setup(getActivity(), getActivity().getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(this);
    }

    public void addTabs() {
        //各标签的Fragment和标题
        Class[] fragmentClass = {MainPageFragment.class, FollowFragment.class, MainFragmentAgo.class, NearByFragment.class, MineFragment.class};
        String[] tabTitle = {"推荐", "关注", "record", "附近", "我的"};

        for (int i = 0; i < tabTitle.length; i++) {
            View indicator;
            // Index 2 shows an image indicator instead of a text title.
            if(i == 2){
                indicator = (SimpleDraweeView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_bottom_image,null);
            }else {
                TextView title = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_bottom_text, null);
                title.setText(tabTitle[i]);
                indicator = title;
            }

            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitle[i]);
            tabSpec.setIndicator(indicator);
            tabHost.addTab(tabSpec, fragmentClass[i], null);
        }// end for

        // Setting a click listener on tab view 2 replaces the one TabWidget installed, so a tap
        // starts RecordActivity instead of selecting that tab.
        tabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), RecordActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onTabChanged(String tabId) {
        String tag = tabHost.getCurrentTabTag();
        /**
         * 当tab标签是record时，创建presenter并刷新该Fragment
         */
        if(tag.equals("record")) {
            // FragmentTabHost adds each tab fragment under its tab tag, so the tag finds it; the
            // cast requires that fragment to implement View2.
            MainContract.View2 fragment = (MainContract.View2) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                Log.d(TAG, "create presenter");
                if(presenter == null) {
                    presenter = new MainPresenter(fragment);
                }
                ((MainFragmentAgo) fragment).refresh();
            }
        }
    }

}

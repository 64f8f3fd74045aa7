package com.wellara.gamestreaming.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.fragment.SearchFragment;
import com.wellara.gamestreaming.presenter.SearchPresenter;

/**
 * Hosts a SearchFragment inside the activity_login layout, which must provide contentFrame.
 */
public class SearchActivity extends BaseFragmentActivity {
    private SearchFragment searchFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initFragment();
    }

    private void initFragment() {
        // The field is null on each new instance, so a fragment restored by the manager is reused first.
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, searchFragment);
            ft.commit();
        }
        // The presenter is created for its effect on the fragment; no reference is kept.
        new SearchPresenter(searchFragment);
    }
}

/*
 * Shows a SearchFragment inside the player layout. onCreate inflates activity_player, then
 * initFragment reuses or adds the fragment in contentFrame and attaches a SearchPresenter to it.
 */
package com.wellara.gamestreaming.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.fragment.SearchFragment;
import com.wellara.gamestreaming.presenter.SearchPresenter;

public class RecordActivity extends BaseFragmentActivity {
    /**
     * Typed as the base Fragment, so it is cast when the presenter is made.
     */
    Fragment fragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        initFragment();
    }

    private void initFragment() {
        // The field starts null on each new instance, so a fragment restored by the manager is reused first.
        fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = new SearchFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, fragment);
            ft.commit();
        }
        // The cast requires that whatever sits in contentFrame is a SearchFragment. The presenter
        // instance is not stored anywhere.
        new SearchPresenter((SearchFragment) fragment);
    }


}

/*
 * Hosts the WX account binding screen. onCreate inflates the common layout, places a
 * CashBindWXAccountFragment in contentFrame (reusing one the manager restored), and connects a
 * CashBindWXAccountPresenter to it.
 */
package com.wellara.gamestreaming.activity.conversion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.fragment.conversion.CashBindWXAccountFragment;
import com.wellara.gamestreaming.presenter.conversion.CashBindWXAccountPresenter;

public class CashBindWXAccountActivity extends BaseFragmentActivity {
    private CashBindWXAccountFragment fragment;
    private CashBindWXAccountPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initFragment();
    }

    private void initFragment() {
        // A restored fragment is found by its container id, so the add below runs only on first
        // creation.
        fragment = (CashBindWXAccountFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = CashBindWXAccountFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, fragment);
            ft.commit();
        }
        // The presenter is a plain field that the framework does not restore, so a new one is made
        // on every creation.
        presenter = new CashBindWXAccountPresenter(fragment);
    }
}

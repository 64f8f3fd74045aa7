/*
 * Hosts the phone-number binding screen. onCreate inflates the common layout, places a
 * CashBindPhoneNumFragment in contentFrame (reusing one the manager restored), and connects a
 * CashBindPhoneNumPresenter to it.
 */
package com.wellara.gamestreaming.activity.conversion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.fragment.conversion.CashBindPhoneNumFragment;
import com.wellara.gamestreaming.presenter.conversion.CashBindPhoneNumPresenter;

public class CashBindPhoneNumActivity extends BaseFragmentActivity {
    private CashBindPhoneNumFragment fragment;
    private CashBindPhoneNumPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initFragment();
    }

    private void initFragment() {
        // A restored fragment is found by its container id, so the add below runs only on first
        // creation.
        fragment = (CashBindPhoneNumFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = CashBindPhoneNumFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, fragment);
            ft.commit();
        }
        // The presenter is a plain field that the framework does not restore, so a new one is made
        // on every creation.
        presenter = new CashBindPhoneNumPresenter(fragment);
    }
}

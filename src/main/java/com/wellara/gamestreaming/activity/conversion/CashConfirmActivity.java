/*
 * Shows the cash-out confirmation. onCreate reads the binding model and the amount from the
 * intent, then places a CashConfirmFragment in contentFrame, hands it those values, and attaches a
 * CashConfirmPresenter.
 */
package com.wellara.gamestreaming.activity.conversion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.entity.conversion.ConversionIsBindModel;
import com.wellara.gamestreaming.fragment.conversion.CashConfirmFragment;
import com.wellara.gamestreaming.presenter.conversion.CashConfirmPresenter;

public class CashConfirmActivity extends BaseFragmentActivity {
    private CashConfirmFragment fragment;
    private CashConfirmPresenter presenter;
    /**
     * Comes from the serialized extra "bind_model" and stays null when the intent lacks it.
     */
    ConversionIsBindModel bindModel = null;
    /**
     * Stays 0 when the intent has no "money" extra.
     */
    int money = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        loadIntentExtras();
        // Extras are read first because initFragment passes them to the fragment.
        initFragment();
    }

    private void loadIntentExtras() {
        bindModel = (ConversionIsBindModel) getIntent().getSerializableExtra("bind_model");
        money = getIntent().getIntExtra("money",0);
    }

    private void initFragment() {
        fragment = (CashConfirmFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = CashConfirmFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, fragment);
            ft.commit();
        }
        // This runs for both new and restored fragments, so the values are set on every creation.
        // For a new fragment, its commit is still pending at this point.
        fragment.setBindInfo(bindModel,money);
        presenter = new CashConfirmPresenter(fragment);
    }
}

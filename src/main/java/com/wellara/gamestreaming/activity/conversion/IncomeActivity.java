/*
 * Hosts the income screen. onCreate inflates activity_income, reuses or adds an IncomeFragment in
 * contentFrame, and then attaches an IncomePresenter.
 */
package com.wellara.gamestreaming.activity.conversion;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.fragment.conversion.IncomeFragment;
import com.wellara.gamestreaming.presenter.conversion.IncomePresenter;

public class IncomeActivity extends BaseFragmentActivity {
    private IncomeFragment fragment;
    private IncomePresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        initFragment();
    }

    private void initFragment() {
        // A fragment restored after recreation is found here, so the add below runs only on first
        // creation.
        fragment = (IncomeFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = IncomeFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, fragment);
            ft.commit();
        }
        // A new presenter is made on every creation, whether the fragment was new or restored.
        presenter = new IncomePresenter(fragment);
    }
}

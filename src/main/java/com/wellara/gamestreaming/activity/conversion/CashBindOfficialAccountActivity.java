/*
 * Hosts CashBindOfficialAccountFragment in the common layout. onCreate reuses the fragment already
 * in contentFrame or adds a new one, and no presenter is attached here.
 */
package com.wellara.gamestreaming.activity.conversion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.fragment.conversion.CashBindOfficialAccountFragment;

public class CashBindOfficialAccountActivity extends BaseFragmentActivity {
    private CashBindOfficialAccountFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initFragment();
    }

    private void initFragment() {
        // Looking up contentFrame first keeps a recreated activity from stacking a second fragment
        // over the one the manager restored.
        fragment = (CashBindOfficialAccountFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = CashBindOfficialAccountFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, fragment);
            // commit schedules the add rather than applying it at once.
            ft.commit();
        }
    }
}

/*
 * Shows the cash-out result. onCreate reads the result model and the account string from the
 * intent, places a CashSuccessFragment in contentFrame, and passes both values to it.
 */
package com.wellara.gamestreaming.activity.conversion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.entity.conversion.ConversionMoneyModel;
import com.wellara.gamestreaming.fragment.conversion.CashSuccessFragment;

public class CashSuccessActivity extends BaseFragmentActivity {
    private CashSuccessFragment fragment;
    /**
     * Comes from the serialized extra "result_data" and stays null when the extra is missing.
     */
    ConversionMoneyModel resultModel = null;
    /**
     * Comes from the "account" extra and is passed on unchanged, null included.
     */
    String account = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        loadIntentExtras();
        // loadIntentExtras must run before initFragment, which hands the values to the fragment.
        initFragment();
    }

    private void loadIntentExtras() {
        resultModel = (ConversionMoneyModel) getIntent().getSerializableExtra("result_data");
        account = getIntent().getStringExtra("account");
    }

    private void initFragment() {
        fragment = (CashSuccessFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = CashSuccessFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, fragment);
            ft.commit();
        }
        // setResult is called whether the fragment was just created or restored by the manager.
        fragment.setResult(resultModel,account);
    }
}

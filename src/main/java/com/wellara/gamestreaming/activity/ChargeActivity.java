/*
 * Hosts the charge screen. onCreate sets the layout, then reuses the ChargeFragment already in
 * contentFrame or adds a new one, and attaches a ChargePresenter to it.
 */
package com.wellara.gamestreaming.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.fragment.ChargeFragment;
import com.wellara.gamestreaming.presenter.ChargePresenter;

public class ChargeActivity extends BaseFragmentActivity {
    private ChargeFragment chargeFragment;
    private ChargePresenter chargePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        initFragment();
    }

    private void initFragment() {
        // After recreation the fragment manager restores the earlier fragment, so looking it up
        // first avoids adding a second copy to the container.
        chargeFragment = (ChargeFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (chargeFragment == null) {
            chargeFragment = ChargeFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, chargeFragment);
            ft.commit();
        }
        // A presenter is built on every creation, including when the fragment is reused.
        chargePresenter = new ChargePresenter(chargeFragment);
    }
}

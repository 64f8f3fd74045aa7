/*
 * Hosts the StartLiveFragment in contentFrame. It slides in from the bottom on open and out on
 * finish, forwards activity results to UMShareAPI, and hands the back key to the fragment instead
 * of closing.
 */
package com.wellara.gamestreaming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.fragment.StartLiveFragment;
import com.umeng.socialize.UMShareAPI;

public class StartLiveActivity extends BaseFragmentActivity {
    private StartLiveFragment startLiveFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The transition is set before super.onCreate so the slide-in applies to this opening.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.empyt_anim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startlive);
        initFragment();
    }

    private void initFragment() {
        startLiveFragment = (StartLiveFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (startLiveFragment == null) {
            startLiveFragment = StartLiveFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, startLiveFragment);
            ft.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the slide-out animation plays as the activity closes.
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share flows launched from this screen return their results here, and UMShareAPI receives
        // them only through this forwarding.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; the fragment's openCreateRoom decides what
        // happens. startLiveFragment is set in onCreate, before any back press can arrive.
        startLiveFragment.openCreateRoom();
    }
}

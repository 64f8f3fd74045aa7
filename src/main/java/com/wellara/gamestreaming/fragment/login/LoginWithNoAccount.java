/*
 * Variant of the account-check screen for when there is no account. It turns off the delayed
 * auto-entry, shows a no-account message instead of user info, and makes the login button open an
 * external app. refreshAccount first asks for external storage read permission; once it holds it
 * after having asked, it also sends MainActivity back to the login page. A click launches the
 * external app's launcher activity when its package is installed, and otherwise opens a web page.
 */
package com.wellara.gamestreaming.fragment.login;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.MainActivity;
import com.wellara.gamestreaming.common.util.AppUtils;
import com.wellara.gamestreaming.common.util.InkePermission;
import com.wellara.gamestreaming.core.log.GameLogManager;
import com.quavatro.ingkee.common.log.Logger;

public class LoginWithNoAccount extends LoginToCheckAccountFragment {
    private final String packageName = "com.quavatro.ingkee";
    private final int requestCode = 2000;

    /**
     * Set when refreshAccount asks for the permission, so a later refresh can tell a fresh grant
     * from one held all along.
     */
    private boolean permissionRequested = false;

    public static LoginWithNoAccount newNoAccountInstance() {
        LoginWithNoAccount fragment = new LoginWithNoAccount();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared before super.onCreateView runs, so onActivityCreated builds no delay Observable
        // and showLoginScreen returns at once.
        autoCheckEnabled = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void refreshAccount() {
        // Replaces the parent's user lookup entirely: no fetch happens, only the no-account texts
        // are shown.
        statusText.setText(getResources().getString(R.string.game_inke_no_account));

        nickText.setVisibility(View.INVISIBLE);
        inkeIdText.setVisibility(View.INVISIBLE);

        dealWithText.setText(getString(R.string.game_jnmp_to_inke));

        if (!InkePermission.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // This class does not handle the request result. After the dialog closes the fragment
            // resumes, this method runs again, and hasPermissions sees the grant.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            permissionRequested = true;
        } else {
            // True only when this fragment asked for the permission earlier and it has since been
            // granted.
            if (permissionRequested) {
                ((MainActivity) (getActivity())).switchToLoginPage();
            }
            loginButton.setText(getString(R.string.game_goto_inke));
            loginButton.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                Log.d("login", "login is clicking!");
                if (AppUtils.isPackageInstalled(getContext(), packageName)) {
                    Log.d("login", "streamapp has installed!");
                    Intent i = new Intent();

                    ComponentName cn = new ComponentName("com.quavatro.ingkee", "com.quavatro.ingkee.v1.ui.activity.IngkeeLauncher");
                    i.setComponent(cn);
                    ((FragmentActivity) getContext()).startActivityForResult(i, -1);
                    if (getActivity() != null) {
                        ((MainActivity) (getActivity())).setLaunchedExternally(true);
                    }
                    GameLogManager.getInstance().sendClickLog2("0010", "1");
                } else {
                    // Any failure to open the page, such as no app handling the VIEW intent, is
                    // logged and otherwise ignored.
                    try {
                        Log.d("login", "streamapp has not installed!");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://www.streamapp.example/");
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception err) {
                        Logger.error("LoginWithNoAccount", err.getMessage(), err);
                    }
                }
                break;
            default:
                break;
        }
    }
}

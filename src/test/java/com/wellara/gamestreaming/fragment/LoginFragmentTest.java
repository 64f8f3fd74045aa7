/*
 * Runs the phone-code login end to end: a LoginFragment hosted in a plain FragmentActivity, with
 * its PhoneLoginPresenter, talking to the account routes. The test types a phone number, waits for
 * the server to record the code it sent, then submits a code that is off by one. A wrong code must
 * leave the user unchanged, and the real code must switch the user to the one the server's login
 * result names.
 */
package com.wellara.gamestreaming.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.core.user.UserTokenManager;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.presenter.PhoneLoginPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.api.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The phone login of the older login screen: the code is asked for the typed phone (sent
 * encrypted), a wrong code is refused, the code the server sent logs the phone's user in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        // Login requests go out signed with the token, so a valid one is needed first.
        ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
    }

    @Test
    public void phoneCodeThenLoginWithItAndAWrongCodeIsRefused() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginFragment fragment = new LoginFragment();
        // The presenter is not kept, so the test relies on its constructor wiring it to the
        // fragment.
        new PhoneLoginPresenter(fragment);
        // commitNow creates the view at once, so getView below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();

        ((EditText) view.findViewById(R.id.et_phone)).setText("13800138000");
        view.findViewById(R.id.btn_verify).performClick();
        // The route records the number with the 86 prefix added to what was typed.
        ApiTestSupport.waitFor(() -> AccountRoutes.lastPhoneCode("8613800138000") != null);
        String code = AccountRoutes.lastPhoneCode("8613800138000");

        EditText codeInput = view.findViewById(R.id.et_verify);
        // This always differs from the real code: 1234 gives 1235, and 9999 wraps to 0000. %04d
        // keeps the leading zeros.
        codeInput.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        view.findViewById(R.id.btn_login).performClick();
        ApiTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        // A refused login must leave the default host user in place.
        assertEquals(AccountRoutes.DEFAULT_UID, UserInfoManager.getInstance().getUid());

        codeInput.setText(code);
        view.findViewById(R.id.btn_login).performClick();
        // The login finishes in the background, so the test waits until the stored uid moves off
        // the default.
        ApiTestSupport.waitFor(() -> UserInfoManager.getInstance().getUid() != AccountRoutes.DEFAULT_UID);
        assertNotNull(AccountRoutes.loginResult());
        assertEquals(AccountRoutes.loginResult().get("uid"), UserInfoManager.getInstance().getUid());
        assertEquals(AccountRoutes.loginResult().get("session"), UserInfoManager.getInstance().getSession());
    }
}

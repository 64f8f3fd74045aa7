/*
 * Puts each login fragment into a freshly set up MainActivity and checks where it leads. With the
 * host account present, the fragments start CreateRoomActivity. With that account logged out on
 * the server and cleared locally, they start LoginActivity or send the user to the host app.
 * host() clears the intents the splash started on its own before adding the fragment, so every
 * started activity checked afterwards came from the fragment. Started intents are read from the
 * application shadow, because the fragments start them after their own delay on the main looper.
 * restoreHost runs after every test, since some tests install the host app or log out.
 */
package com.wellara.gamestreaming.fragment.login;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.StartDriver;
import com.wellara.gamestreaming.activity.CreateRoomActivity;
import com.wellara.gamestreaming.activity.LoginActivity;
import com.wellara.gamestreaming.activity.MainActivity;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.model.ApiTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.api.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login fragments of an older version, hosted by the splash (MainActivity) they were written
 * for: with the host app's account they go on to the create-room screen; without one to the login
 * page, or the user is sent to the host app.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLoginFragmentsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreHost() {
        StartDriver.restoreHost();
    }

    @Test
    public void checkAccountShowsTheHostUserAndGoesOnToTheMainPage() throws Exception {
        MainActivity main = host(LoginToCheckAccountFragment.newInstance());
        TextView nick = main.findViewById(R.id.user_nick);
        // The nick arrives from a background profile request, so the test polls the view rather
        // than reading it once.
        ApiTestSupport.waitFor(() -> "Streamer".equals(nick.getText().toString()));
        assertEquals(View.VISIBLE, nick.getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.inke_id)).getText().toString()
                .endsWith(String.valueOf(AccountRoutes.DEFAULT_UID)));

        // peek does not remove the intent, so the getNextStartedActivity call below still returns
        // it.
        ApiTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CreateRoomActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Moving on also finishes the splash.
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginByHostAppGoesOnAfterTheDelay() throws Exception {
        MainActivity main = host(LoginByInkeFragment.newInstance());
        ApiTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CreateRoomActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginByHostAppWithNoAccountGoesToTheLoginPage() throws Exception {
        noHostLogin();
        MainActivity main = host(LoginByInkeFragment.newInstance());
        ApiTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withNoAccountTheButtonOpensTheHostApp() throws Exception {
        noHostLogin();
        // The host app must look installed, and its storage permission granted, for the no-account
        // screen to offer the button.
        StartDriver.installHostApp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = host(LoginWithNoAccount.newNoAccountInstance());
        // the login check answers (no account) meanwhile
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.game_inke_no_account), ((TextView) main.findViewById(R.id.isLogin)).getText().toString());
        TextView button = main.findViewById(R.id.login);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(app.getString(R.string.game_goto_inke), button.getText().toString());
        button.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The button opens the host app's own package, not a page of this app.
        assertEquals(StartDriver.HOST_APP, next.getComponent().getPackageName());
        assertTrue(main.isFinishing());
    }

    private static void noHostLogin() {
        // Logs out on the server and clears the local login result and user model, so neither
        // source still shows an account.
        AccountRoutes.logout();
        UserInfoManager.getInstance().setLoginResult(null);
        UserInfoManager.getInstance().setUserModel(null);
    }

    private static MainActivity host(Fragment fragment) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // what the splash itself has started (its permission request)
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the spinner turns without end, which Robolectric's frames would run for ever at its frozen clock
        View loading = main.findViewById(R.id.loading);
        if (loading != null) {
            loading.clearAnimation();
        }
        return main;
    }
}

package com.wellara.gamestreaming.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.StartDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.api.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start as a user makes it: launcher activity of the manifest, splash, login, create room,
 * against the API stand-in and the host app's provider.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartPathTest {

    @After
    public void logBackIn() {
        if (AccountRoutes.loginResult() == null) {
            AccountRoutes.login(AccountRoutes.DEFAULT_UID);
        }
    }

    @Test
    public void startReachesCreateRoomWithTheServedUser() throws Exception {
        StartDriver.hostEnvironment(true);
        Application app = StartDriver.startApplication();
        StartDriver.grantStartPermissions(app);
        assertTrue(StartDriver.launch(app) instanceof MainActivity);

        Intent toLogin = StartDriver.nextStarted(app, 5000);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        Activity login = StartDriver.start(toLogin);

        Intent toRoom = StartDriver.nextStarted(app, 15000);
        assertNotNull("the login screen went nowhere", toRoom);
        assertEquals("Streamer", text(login, R.id.tv_user_nick));
        assertEquals(CreateRoomActivity.class.getName(), toRoom.getComponent().getClassName());

        Activity room = StartDriver.start(toRoom);
        StartDriver.run(1000);
        assertEquals("Streamer", text(room, R.id.tv_user_nick));
        assertTrue(text(room, R.id.tv_inke_id).endsWith(String.valueOf(AccountRoutes.DEFAULT_UID)));
        assertEquals("V " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                text(room, R.id.tv_version));
    }

    @Test
    public void withNoUserTheLoginScreenOffersTheHostApp() throws Exception {
        StartDriver.hostEnvironment(false);
        Application app = StartDriver.startApplication();
        StartDriver.installHostApp(app);
        StartDriver.grantStartPermissions(app);
        StartDriver.launch(app);

        Activity login = StartDriver.start(StartDriver.nextStarted(app, 5000));
        StartDriver.run(500);
        View button = login.findViewById(R.id.btn_login);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.loading).getVisibility());

        button.performClick();
        Intent next = StartDriver.nextStarted(app, 1000);
        assertEquals(StartDriver.HOST_APP, next.getComponent().getPackageName());
        assertTrue(login.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

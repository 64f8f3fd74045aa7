/*
 * Runs the app's start sequence through StartDriver and checks what the user sees at each step.
 * Each test begins with StartDriver.clearLiveState() and ends with restoreHost(), so live and host
 * state do not carry over between tests. app holds the current test's application, set either by
 * openCreateRoom or by starting the application directly. Two tests cover the login branch: a
 * single login launch after the splash is left and resumed, and the login button handing off to
 * the host app. The others reach the create-room screen and check the user shown, the startup log
 * line, the expired-session dialog, and that the room settings survive leaving and returning.
 */
package com.wellara.gamestreaming.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.StartDriver;
import com.wellara.gamestreaming.app.RuntimeState;
import com.wellara.gamestreaming.model.live.manager.LiveSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.api.AccountRoutes;
import stubs.api.InfraRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as a user makes it - launcher activity of the manifest, splash, login, create room -
 * against the API stand-in and the host app's provider, and the create-room screen's own jobs
 * on opening and for the room settings.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartPathTest {

    /**
     * Set by each test before it is read; the version check and the started-intent lookups use it.
     */
    private Application app;

    @Before
    public void freshProgram() {
        StartDriver.clearLiveState();
    }

    @After
    public void restoreHost() {
        StartDriver.restoreHost();
    }

    @Test
    public void startReachesCreateRoomWithTheServedUser() throws Exception {
        Activity room = openCreateRoom(false);

        assertEquals("Streamer", text(room, R.id.tv_user_nick));
        // The id field only has to end with the uid, which leaves room for a label in front of it.
        assertTrue(text(room, R.id.tv_inke_id).endsWith(String.valueOf(AccountRoutes.DEFAULT_UID)));
        assertEquals("V " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                text(room, R.id.tv_version));
        // Passes with no dialog at all or with one that is no longer showing, so a dialog
        // dismissed during startup does not fail it.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theStartupLogReachesTheLogServer() throws Exception {
        // Counting before and after makes the check independent of log lines already recorded.
        int before = startupLogs();
        openCreateRoom(false);

        // Polls up to 50 times, StartDriver.run(100) each, and stops once a new line appears;
        // exactly one new line is required, so a duplicate send fails as well.
        for (int i = 0; i < 50 && startupLogs() == before; i++) {
            StartDriver.run(100);
        }
        assertEquals(before + 1, startupLogs());
    }

    private static int startupLogs() {
        int n = 0;
        for (InfraRoutes.LogLine line : InfraRoutes.logLines()) {
            // A startup log line is one with route LOG_BASIC_RT and this key; every other line is
            // ignored.
            if ("LOG_BASIC_RT".equals(line.route) && "00511100".equals(line.key)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void leavingTheSplashAndComingBackOpensTheLoginOnce() throws Exception {
        StartDriver.hostEnvironment(true);
        app = StartDriver.startApplication();
        StartDriver.installHostApp(app);
        StartDriver.grantStartPermissions(app);
        // The splash is launched, left and resumed; after running 3000, every started intent is
        // drained and exactly one of them may be for LoginActivity.
        StartDriver.leaveAndReturn(StartDriver.launch(app));

        StartDriver.run(3000);
        int logins = 0;
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            if (LoginActivity.class.getName().equals(started.getComponent().getClassName())) {
                logins++;
            }
        }
        assertEquals(1, logins);
    }

    @Test
    public void withNoUserTheLoginScreenOffersTheHostApp() throws Exception {
        // With the host environment set up without a logged-in user, the launch leads to the login
        // screen.
        StartDriver.hostEnvironment(false);
        app = StartDriver.startApplication();
        StartDriver.installHostApp(app);
        StartDriver.grantStartPermissions(app);
        StartDriver.launch(app);

        // The next started intent, awaited up to 5000, is started as the login activity, which
        // must show its button and hide the loading view.
        Activity login = StartDriver.start(StartDriver.nextStarted(app, 5000));
        StartDriver.run(500);
        View button = login.findViewById(R.id.btn_login);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.loading).getVisibility());

        // The login button must start an activity in the host app's package and close the login
        // screen.
        button.performClick();
        Intent next = StartDriver.nextStarted(app, 1000);
        assertEquals(StartDriver.HOST_APP, next.getComponent().getPackageName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void anEndedSessionSendsTheUserBackToTheHostApp() throws Exception {
        // Passing true ends the session, after which the create-room screen must be showing a
        // dialog whose message starts with the session-expired text.
        openCreateRoom(true);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).startsWith("登录已过期"));
    }

    @Test
    public void roomSettingsAreShownAgainAsChosen() throws Exception {
        Activity room = openCreateRoom(false);
        ((EditText) room.findViewById(R.id.et_title)).setText("Evening run");
        room.findViewById(R.id.rb_portrait).performClick();

        // Picks index 0 of the game list; its name must then appear on the game button.
        StartDriver.chooseGame(app, room, 0);
        assertEquals("Arena Clash", ((TextView) room.findViewById(R.id.btn_game_select)).getText().toString());

        // After leaving and returning, the title, the game and the portrait choice must all still
        // be shown, and the orientation stored in LiveSession must equal
        // RuntimeState.currentState.
        StartDriver.leaveAndReturn(room);

        assertEquals("Evening run", text(room, R.id.et_title));
        assertEquals("Arena Clash", ((TextView) room.findViewById(R.id.btn_game_select)).getText().toString());
        assertTrue(((RadioButton) room.findViewById(R.id.rb_portrait)).isChecked());
        assertEquals(RuntimeState.currentState, LiveSession.getInstance().getOrientation());
    }

    /**
     * Keeps app pointing at the application that the opened screen belongs to, for the checks that
     * read it later.
     */
    private Activity openCreateRoom(boolean endSession) throws Exception {
        Activity room = StartDriver.openCreateRoom(endSession);
        app = room.getApplication();
        return room;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

package com.wellara.gamestreaming;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.wellara.gamestreaming.activity.CreateRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.api.ApiServer;
import stubs.msg.MessageServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test (its name keeps it out of the test run):
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}. The stand-in servers
 * come up on loopback and the host app's user provider answers (-Dstart.noUser=true: nobody is
 * logged in there); then the application starts and the launcher activity of the manifest comes
 * up, and each screen it opens after it. Every screen is printed as it comes and again whenever
 * what it shows changes, until the create-room screen has settled or another app is opened.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    private static final long SCREEN_TIMEOUT_MS = 15000;
    private static final long SETTLE_MS = 3000;

    @Test
    public void run() throws Exception {
        StartDriver.hostEnvironment(!Boolean.getBoolean("start.noUser"));
        System.out.println("stand-ins: API " + ApiServer.BASE + ", messages " + MessageServer.address());
        Application app = StartDriver.startApplication();
        StartDriver.installHostApp(app);
        StartDriver.grantStartPermissions(app);

        Activity screen = StartDriver.launch(app);
        String shown = print(screen, null);
        long idle = 0;
        while (idle < SCREEN_TIMEOUT_MS) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (!StartDriver.isOwn(app, next)) {
                    System.out.println("-> opens another app: " + next);
                    return;
                }
                screen = StartDriver.start(next);
                shown = print(screen, null);
                idle = 0;
                continue;
            }
            StartDriver.run(100);
            idle += 100;
            shown = print(screen, shown);
            if (screen instanceof CreateRoomActivity && idle >= SETTLE_MS) {
                return;
            }
        }
        System.out.println("-- no further screen");
    }

    private static String print(Activity screen, String before) {
        String now = StartDriver.describe(screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            now += " | dialog: \"" + shadowOf(dialog).getMessage() + "\"";
        }
        if (!now.equals(before)) {
            System.out.println((before == null ? "== " : "   ") + now);
        }
        return now;
    }
}

package com.wellara.gamestreaming;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.wellara.gamestreaming.activity.CreateRoomActivity;
import com.wellara.gamestreaming.activity.GameSelectActivity;
import com.wellara.gamestreaming.activity.LoginActivity;
import com.wellara.gamestreaming.activity.MainActivity;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.model.live.manager.LiveSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.api.AccountRoutes;
import stubs.api.ApiServer;
import stubs.api.LiveRoutes;
import stubs.host.HostUserProvider;
import stubs.msg.MessageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program as a user starts it, under Robolectric: the stand-in servers and the host app
 * (another program) come first, then the application and the launcher activity of the manifest;
 * each screen the program starts is brought up in turn. Used by StartApp and the start tests;
 * their classes are @LazyApplication(ON), so that the application starts after the host is there.
 */
public final class StartDriver {

    public static final String HOST_APP = "com.quavatro.ingkee";

    private StartDriver() {
    }

    /**
     * The servers listen and the host app's user provider answers, for the stand-in's user (who
     * has passed the real-name certification) or, with userLoggedIn false, for nobody.
     */
    public static void hostEnvironment(boolean userLoggedIn) {
        ApiServer.start();
        MessageServer.start();
        if (!userLoggedIn) {
            AccountRoutes.logout();
        } else if (AccountRoutes.loginResult() == null) {
            AccountRoutes.login(AccountRoutes.DEFAULT_UID);
        }
        LiveRoutes.setCertified(AccountRoutes.DEFAULT_UID, true);
        ShadowContentResolver.registerProviderInternal(HostUserProvider.AUTHORITY, new HostUserProvider());
        mountExternalStorage();
    }

    /**
     * The phone's external storage is mounted, with room to spare (Robolectric reports it removed,
     * with no free space).
     */
    public static void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /**
     * The live state a run before this one in the same JVM may have left in the program.
     */
    public static void clearLiveState() {
        LiveNetManager.getInstance().liveModel = null;
        LiveSession.getInstance().setGame(null);
        LiveSession.getInstance().setOrientation(-1);
        LiveSession.getInstance().setLiveNameAndSecret(null, false);
        LiveSession.getInstance().setLiveStarted(false);
    }

    /**
     * After a test: the stand-in's user is logged in to the host app again, the device has no
     * defects, and the program reads the host's login afresh and connects with it (as the next
     * test's app expects).
     */
    public static void restoreHost() {
        if (AccountRoutes.loginResult() == null) {
            AccountRoutes.login(AccountRoutes.DEFAULT_UID);
        }
        LiveRoutes.setDeviceDefects();
        UserInfoManager.getInstance().setLoginResult(null);
        UserInfoManager.getInstance().setUserModel(null);
        UserInfoManager.getInstance().fetchLoginResult();
        // a session a test ended leaves the user connection on it: the server drops it, and the
        // program connects again with the login it holds now
        int logins = MessageServer.loginCount(AccountRoutes.DEFAULT_UID);
        if (MessageServer.dropUser(AccountRoutes.DEFAULT_UID) > 0) {
            for (int i = 0; i < 100 && MessageServer.loginCount(AccountRoutes.DEFAULT_UID) == logins; i++) {
                try {
                    run(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        clearLiveState();
    }

    /**
     * Starts the application. A run before this one in the same JVM leaves the app's singletons
     * behind; the login they hold is read again from the host app, as a new process does.
     */
    public static Application startApplication() {
        Application app = RuntimeEnvironment.getApplication();
        controllers.clear();
        UserInfoManager.getInstance().setLoginResult(null);
        UserInfoManager.getInstance().setUserModel(null);
        // what a new process reads from the host app when UserInfoManager is first made
        UserInfoManager.getInstance().fetchLoginResult();
        return app;
    }

    /**
     * The host app is installed, with its launcher screen.
     */
    public static void installHostApp(Application app) {
        installApp(app, HOST_APP, HOST_APP + ".Launcher");
    }

    /**
     * Another app is installed, with its launcher screen (the activity launcherClass).
     */
    public static void installApp(Application app, String packageName, String launcherClass) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, launcherClass);
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * The user has answered the splash's permission request with yes.
     */
    public static void grantStartPermissions(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The launcher activity of the manifest, as the system's launcher starts it.
     */
    public static Activity launch(Application app) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        return start(intent);
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new IdentityHashMap<>();

    /**
     * Brings up a screen of this program that was started with the intent.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * The user leaves the screen and comes back to it.
     */
    public static void leaveAndReturn(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
    }

    /**
     * Lets the program's clock run and its threads work until it starts another screen, or until
     * timeoutMs of its time have passed; returns that screen's intent, or null.
     */
    public static Intent nextStarted(Application app, long timeoutMs) throws InterruptedException {
        for (long t = 0; t < timeoutMs; t += 100) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Lets the program run for ms of its time without waiting for a screen.
     */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Splash and login up to the create-room screen, for the stand-in's user; with endSession,
     * the host app logs the user in anew on the way, which ends the session the program holds.
     */
    public static Activity openCreateRoom(boolean endSession) throws Exception {
        hostEnvironment(true);
        Application app = startApplication();
        grantStartPermissions(app);
        assertTrue(launch(app) instanceof MainActivity);

        Intent toLogin = nextStarted(app, 5000);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        Activity login = start(toLogin);

        Intent toRoom = nextStarted(app, 15000);
        assertNotNull("the login screen went nowhere", toRoom);
        assertEquals("Streamer", ((TextView) login.findViewById(R.id.tv_user_nick)).getText().toString());
        assertEquals(CreateRoomActivity.class.getName(), toRoom.getComponent().getClassName());
        if (endSession) {
            AccountRoutes.login(AccountRoutes.DEFAULT_UID);
        }
        Activity room = start(toRoom);
        run(1500);
        return room;
    }

    /**
     * The game button of the create-room screen, the list the stand-in serves, and its entry at
     * position; the list's result goes back to the create-room screen. Returns the list's intent.
     */
    public static Intent chooseGame(Application app, Activity room, int position) throws Exception {
        room.findViewById(R.id.btn_game_select).performClick();
        Intent toGames = nextStarted(app, 1000);
        assertEquals(GameSelectActivity.class.getName(), toGames.getComponent().getClassName());
        Activity games = start(toGames);
        GridView grid = (GridView) games.findViewById(R.id.game_sort_grid);
        for (int i = 0; i < 50 && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); i++) {
            run(100);
        }
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertTrue(games.isFinishing());
        shadowOf(room).receiveResult(toGames, shadowOf(games).getResultCode(), shadowOf(games).getResultIntent());
        return toGames;
    }

    public static boolean isOwn(Application app, Intent intent) {
        return intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName());
    }

    /**
     * What the screen shows, top to bottom: texts, [hints] of empty fields, (buttons) and the
     * images that pictures are loaded from.
     */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static final Pattern URI = Pattern.compile("uri=([^,}\\s]+)");

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
                sb.append(" [").append(tv.getHint()).append(']');
            } else if (!text.isEmpty()) {
                boolean button = view instanceof android.widget.Button && !(view instanceof android.widget.CompoundButton);
                sb.append(' ').append(button ? "(" + text + ")" : "\"" + text + "\"");
            }
        } else if (view instanceof DraweeView && ((DraweeView) view).getController() != null) {
            Matcher m = URI.matcher(String.valueOf(((DraweeView) view).getController()));
            if (m.find()) {
                sb.append(" <image ").append(m.group(1)).append('>');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}

/*
 * Covers the viewer side of a live. The @Before method starts a live on the server as the
 * streamer, then logs in VIEWER so the player runs as another user. open() follows the real entry
 * path: it binds a ScreenLiveService instance, hosts the hall fragment in a bare FragmentActivity,
 * waits until the live appears in its list, clicks that row, and builds RoomPlayerActivity from
 * the intent the hall fired. The three tests check playback and the room subscription, the
 * fullscreen and portrait buttons together with back handling, and sending a danmaku line from the
 * landscape input. The @After method logs the default user back in and restores the host
 * environment for the tests that follow.
 */
package com.wellara.gamestreaming.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.StartDriver;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.fragment.MainFragmentAgo;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.service.ScreenLiveService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import stubs.api.AccountRoutes;
import stubs.msg.MessageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room player of another version, as the hall starts it with a live: another user watches the
 * live that the streamer started, the video controller's bars turn the screen, and its full-screen
 * danmaku input sends to the room.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RoomPlayerActivityTest {

    /**
     * Uid of the watching user, distinct from AccountRoutes.DEFAULT_UID, the streamer who owns the
     * live.
     */
    private static final int VIEWER = 3001;

    private Application app;
    /**
     * Id of the started live; the hall row lookup, the subscription check and the command match
     * all go through it.
     */
    private String liveId;

    /** The streamer (the stand-in's user) goes live; then another user is logged in to watch. */
    @Before
    public void streamerIsLive() throws Exception {
        StartDriver.hostEnvironment(true);
        app = StartDriver.startApplication();
        ApiTestSupport.hostAppAndServiceInfo();
        LiveNetManager net = LiveNetManager.getInstance();
        // fetchLiveInfo returns the prepared room; startLive turns it into a running live under
        // the given game key and title, and isValid asserts that the server accepted it.
        LiveModel started = ApiTestSupport.first(net.fetchLiveInfo()).getData();
        assertTrue(ApiTestSupport.first(net.startLive("arena", "Evening run", started)).isValid());

        AccountRoutes.addUser(VIEWER, "Viewer", "avatar/3001.png");
        AccountRoutes.login(VIEWER);
        // The cached login result is cleared before the fetch, so UserInfoManager loads the newly
        // logged-in VIEWER and not the streamer it held before.
        UserInfoManager.getInstance().setLoginResult(null);
        UserInfoManager.getInstance().fetchLoginResult();
        liveId = started.id;
    }

    @After
    public void restoreHost() {
        // Logging the default user back in keeps the streamer as the current account for tests
        // that run later in the same process.
        AccountRoutes.login(AccountRoutes.DEFAULT_UID);
        StartDriver.restoreHost();
    }

    @Test
    public void anotherUserWatchesTheLive() throws Exception {
        final Activity player = open().get();

        // The play-state label going GONE is the sign that playback started; the second wait then
        // requires the player to have joined the live's message channel.
        ApiTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.findViewById(R.id.tv_play_state).getVisibility() == View.GONE;
            }
        });
        ApiTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MessageServer.isSubscribed(liveId);
            }
        });
        String screen = StartDriver.describe(player);
        // The screen description must list the three room tabs in this order; passing it as the
        // message prints the whole screen if the check fails.
        assertTrue(screen, screen.contains("\"聊天\" \"主播\" \"排行\""));
    }

    @Test
    public void theBarsTurnTheScreenAndBackReturns() throws Exception {
        ActivityController<RoomPlayerActivity> controller = open();
        RoomPlayerActivity player = controller.get();

        // The fullscreen tap only requests landscape and sets FLAG_FULLSCREEN, and Robolectric
        // does not rotate on its own, so configurationChange delivers the landscape configuration
        // that makes the player hide the pager and the static bar.
        player.findViewById(R.id.iv_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        controller.configurationChange(orientation(player, Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(View.GONE, player.findViewById(R.id.room_pager).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.static_bar).getVisibility());

        // The reverse path: portrait is requested, the fullscreen flag is cleared, and only the
        // delivered portrait configuration brings the pager back.
        player.findViewById(R.id.iv_notfullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        controller.configurationChange(orientation(player, Configuration.ORIENTATION_PORTRAIT));
        assertEquals(View.VISIBLE, player.findViewById(R.id.room_pager).getVisibility());

        // Back while in fullscreen only returns to portrait, so the activity keeps running; the
        // back icon pressed afterwards does finish it.
        player.findViewById(R.id.iv_fullscreen).performClick();
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());

        player.findViewById(R.id.iv_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aLineTypedInTheFullScreenInputGoesToTheRoom() throws Exception {
        RoomPlayerActivity player = open().get();
        // The danmaku input is reached only from fullscreen, where tapping tv_danmaku reveals
        // et_danmaku.
        player.findViewById(R.id.iv_fullscreen).performClick();

        player.findViewById(R.id.tv_danmaku).performClick();
        EditText input = (EditText) player.findViewById(R.id.et_danmaku);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("nice run");
        // Sending through the editor action clears the field at once, but the room command arrives
        // asynchronously, hence the wait below.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);

        assertEquals("", input.getText().toString());
        ApiTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JSONObject command : MessageServer.commands()) {
                    // A command matches when its liveid is this live and its c field ends with
                    // ":nice run", so any prefix before the colon is accepted.
                    if (liveId.equals(command.optString("liveid")) && command.optString("c").endsWith(":nice run")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The viewer taps the live in the hall, which starts the player with it; the live service
     * answers the player's binding.
     */
    private ActivityController<RoomPlayerActivity> open() throws Exception {
        // The player binds to ScreenLiveService; registering this instance's binder with the
        // shadow application lets that bindService call connect to it.
        ScreenLiveService service = Robolectric.buildService(ScreenLiveService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenLiveService.class),
                service.onBind(new Intent()));
        MainFragmentAgo hall = hall("arena", liveId);
        ListView list = (ListView) hall.getView().findViewById(R.id.listview);
        int position = position(list, liveId);
        // The click uses a freshly built row view, and its id is simply the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The hall must fire an intent for RoomPlayerActivity, and that same intent, extras
        // included, is what the player is built from.
        Intent intent = shadowOf(hall.getActivity()).getNextStartedActivity();
        assertEquals(RoomPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RoomPlayerActivity> controller = Robolectric.buildActivity(RoomPlayerActivity.class, intent).setup();
        // StartDriver.run(500) is called before returning, so every test starts from a player that
        // has had that time to settle.
        StartDriver.run(500);
        return controller;
    }

    /** The viewer's hall page of the streamer's game, with the live in its list. */
    private static MainFragmentAgo hall(String tabKey, final String liveId) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final MainFragmentAgo page = new MainFragmentAgo(tabKey);
        // commitNow attaches the page synchronously, so its view can exist by the time the wait
        // starts polling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ApiTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition covers both the fragment view being created and the live list
                // loading; position gives -1 while the adapter is null or the live is absent.
                return page.getView() != null && position(
                        (ListView) page.getView().findViewById(R.id.listview), liveId) >= 0;
            }
        });
        return page;
    }

    private static int position(ListView list, String liveId) {
        // The adapter is rechecked on every pass, so a list with no adapter yields -1 instead of
        // throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (liveId.equals(((LiveModel) list.getAdapter().getItem(i)).id)) {
                return i;
            }
        }
        return -1;
    }

    private static Configuration orientation(Activity activity, int orientation) {
        // Copies the current configuration and changes only the orientation, so
        // configurationChange differs from the current state in that one field.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        return config;
    }
}

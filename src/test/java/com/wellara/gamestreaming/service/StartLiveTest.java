package com.wellara.gamestreaming.service;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.StartDriver;
import com.wellara.gamestreaming.activity.CreateRoomActivity;
import com.wellara.gamestreaming.config.ConfigUrl;
import com.wellara.gamestreaming.core.webkit.InKeWebActivity;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.model.live.manager.LiveSession;
import com.wellara.gamestreaming.service.floatwindow.FloatWindowManager;
import com.quavatro.meelivevideo.utilities.FastServerSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Permission;

import stubs.api.AccountRoutes;
import stubs.api.LiveRoutes;
import stubs.msg.MessageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start live from the create-room screen: the notice, LIVE_PRE, the screen-capture consent, the
 * float-window and record permissions, then the live service commands and, through
 * RemoteServiceConnection, SDKLiveService: the push, LIVE_START with the room as chosen, the room's
 * message connection and the game; private mode, a phone call, a lost capture and a push that
 * keeps failing while live; the stop command ends the live. A streamer without the real-name
 * certification is sent to it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartLiveTest {

    @Before
    public void freshProgram() {
        StartDriver.clearLiveState();
    }

    @After
    public void restoreHost() throws Exception {
        endLive();
        StartDriver.restoreHost();
        // the program keeps a defect for good; this device has none in the next test
        AppPreferences.getInstance().putBoolean("DEVICE_DEFECT_PERFOR", false);
        AppPreferences.getInstance().commitEditor();
    }

    @Test
    public void startLiveGoesLiveInTheRoomOpensTheGameAndStopEndsIt() throws Exception {
        Live live = goLive();

        assertEquals("live", live.onServer.state);
        assertEquals("Evening run", live.onServer.name);
        assertEquals("arena", live.onServer.tabKey);
        assertEquals(live.pre.publish_addr, FastServerSelector.lastStreamURL);
        assertTrue("the room was not joined", MessageServer.isSubscribed(live.pre.id));
        Intent game = StartDriver.nextStarted(live.app, 2000);
        assertEquals("com.example.arena", game.getComponent().getPackageName());
        assertTrue(live.room.isFinishing());

        endLive();
        assertEquals("ended", live.onServer.state);
        assertTrue("the live's process did not end", live.exits.attempts > 0);
    }

    @Test
    public void privateModeFromTheFloatWindowCoversTheStreamWithTheWatermark() throws Exception {
        Live live = goLive();
        View privateSwitch = FloatWindowManager.getInstance().floatMainView.findViewById(R.id.iv_private_switch);

        privateSwitch.performClick();
        StartDriver.run(100);
        assertTrue(engine(live, "mScLiveShowWater"));
        privateSwitch.performClick();
        StartDriver.run(100);
        assertFalse(engine(live, "mScLiveShowWater"));
    }

    @Test
    public void aPhoneCallMutesAndCoversTheStreamUntilItEnds() throws Exception {
        Live live = goLive();

        phoneState(live.app, TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(engine(live, "isAudioMute"));
        assertTrue(engine(live, "mScLiveShowWater"));
        phoneState(live.app, TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(engine(live, "isAudioMute"));
        phoneState(live.app, TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(engine(live, "isAudioMute"));
        assertFalse(engine(live, "mScLiveShowWater"));
    }

    @Test
    public void aLostCaptureIsIgnoredWhileTheScreenIsOffAndOtherwiseEndsTheLive() throws Exception {
        Live live = goLive();

        live.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        StartDriver.run(100);
        // the capture reports that no frames come (as when another app takes the screen)
        live.sdk.videoManager.onVideoEvent(601);
        StartDriver.run(500);
        assertEquals("live", live.onServer.state);

        live.sdk.videoManager.onVideoEvent(4096);
        live.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        StartDriver.run(100);
        live.sdk.videoManager.onVideoEvent(601);
        untilEnded(live);
        assertEquals("ended", live.onServer.state);
        assertEquals(live.app.getString(R.string.game_floating_live_record_forceout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushAddressThatTakesNoPushWarnsAndEndsTheLiveAtTheFifthError() throws Exception {
        Live live = goLive("udp://127.0.0.1/live/");

        untilEnded(live);
        assertEquals("ended", live.onServer.state);
        assertEquals("当前网络状况不佳,已自动结束直播", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUncertifiedStreamerIsSentToCertificationAndItsResultReachesThePage() throws Exception {
        Activity room = StartDriver.openCreateRoom(false);
        Application app = room.getApplication();
        StartDriver.chooseGame(app, room, 0);
        LiveRoutes.setCertified(AccountRoutes.DEFAULT_UID, false);

        room.findViewById(R.id.btn_pre).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toPage = StartDriver.nextStarted(app, 5000);
        assertEquals(InKeWebActivity.class.getName(), toPage.getComponent().getClassName());
        WebView web = StartDriver.start(toPage).findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ConfigUrl.CERTIF_AUTH_PAGE.getUrl()));

        // The page's link into the app asks for Alipay's authorisation, which is not given here.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "inke://pname=alipay");
        for (int i = 0; i < 50 && !shadowOf(web).getLastLoadedUrl().contains("error_code="); i++) {
            StartDriver.run(100);
        }
        String result = shadowOf(web).getLastLoadedUrl();
        assertTrue(result, result.startsWith(ConfigUrl.CERTIF_USER_INFO.getUrl()));
        assertTrue(result, result.contains("&error_code=6001&"));
    }

    @Test
    public void aDeviceTooWeakToStreamIsWarnedAndNothingStarts() throws Exception {
        LiveRoutes.setDeviceDefects("perfor");
        Activity room = StartDriver.openCreateRoom(false);
        Application app = room.getApplication();
        StartDriver.chooseGame(app, room, 0);

        room.findViewById(R.id.btn_pre).performClick();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(room.getString(R.string.game_device_defect_warning), shadowOf(warning).getTitle());
        StartDriver.run(1000);
        assertNull(LiveNetManager.getInstance().getLiveModel());
        assertNull(StartDriver.nextStarted(app, 500));
    }

    @Test
    public void theEndOfALiveShowsItsStatisticsThenANewRoom() throws Exception {
        Activity room = StartDriver.openCreateRoom(false);
        Application app = room.getApplication();
        LiveModel pre = KeepAliveTest.preLive();
        LiveRoutes.live(pre.id).viewers.set(7);
        LiveRoutes.live(pre.id).gold.set(30);
        LiveSession.getInstance().setLiveStarted(true);

        ScreenLiveService service = Robolectric.buildService(ScreenLiveService.class).create().get();
        service.onLiveStopped(true, true);

        assertFalse(LiveSession.getInstance().isLiveStarted());
        Intent toStats = StartDriver.nextStarted(app, 1000);
        Activity stats = StartDriver.start(toStats);
        assertTrue(stats instanceof CreateRoomActivity);
        StartDriver.run(1500);
        assertEquals("7", ((TextView) stats.findViewById(R.id.scan_num)).getText().toString());
        assertEquals("30", ((TextView) stats.findViewById(R.id.gain_num)).getText().toString());

        stats.findViewById(R.id.iv_stop_switch).performClick();
        StartDriver.run(500);
        assertNull(stats.findViewById(R.id.scan_num));
        assertNotNull(stats.findViewById(R.id.btn_pre));
    }

    /** A live the program runs: its screens, the room it was prepared for, its services. */
    private static final class Live {
        Application app;
        Activity room;
        LiveModel pre;
        LiveRoutes.Live onServer;
        SDKLiveService sdk;
        ServiceController<ScreenLiveService> screen;
        final ExitTrap exits = new ExitTrap();
    }

    private Live current;

    /**
     * The create-room screen with a title and a game, start, the notice, LIVE_PRE, the consent and
     * the live services as the system runs them, until the server has the live and the room is
     * joined.
     */
    private Live goLive() throws Exception {
        return goLive(null);
    }

    /** As goLive(), with the live's push address at pushTo and its id, where pushTo is given. */
    private Live goLive(String pushTo) throws Exception {
        Live live = new Live();
        live.room = StartDriver.openCreateRoom(false);
        live.app = live.room.getApplication();
        StartDriver.installApp(live.app, "com.example.arena", "com.example.arena.Main");
        ((EditText) live.room.findViewById(R.id.et_title)).setText("Evening run");
        StartDriver.chooseGame(live.app, live.room, 0);
        shadowOf(live.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);

        live.room.findViewById(R.id.btn_pre).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent consent = StartDriver.nextStarted(live.app, 5000);
        assertNotNull("no screen-capture consent asked", consent);
        live.pre = LiveNetManager.getInstance().getLiveModel();
        assertNotNull(live.pre);
        if (pushTo != null) {
            live.pre.publish_addr = pushTo + live.pre.id;
        }
        shadowOf(live.room).receiveResult(consent, Activity.RESULT_OK, captureGranted());
        assertEquals(4098, nextCommand(live.app).getIntExtra("COMMAND", 0));
        Intent start = nextCommand(live.app);
        assertEquals(4096, start.getIntExtra("COMMAND", 0));

        // The live's process ends itself on stop (System.exit): until endLive, the JVM refuses that.
        System.setSecurityManager(live.exits);
        current = live;
        live.sdk = Robolectric.buildService(SDKLiveService.class).create().get();
        shadowOf(live.app).setComponentNameAndServiceForBindService(new ComponentName(live.app, SDKLiveService.class),
                live.sdk.onBind(new Intent()));
        live.screen = Robolectric.buildService(ScreenLiveService.class, start).create().startCommand(0, 1);
        live.onServer = LiveRoutes.live(live.pre.id);
        for (int i = 0; i < 50 && !("live".equals(live.onServer.state) && MessageServer.isSubscribed(live.pre.id)); i++) {
            StartDriver.run(100);
        }
        return live;
    }

    /** The create-room screen's stop command, as after a live; the live's process ends with its exit refused. */
    private void endLive() throws Exception {
        Live live = current;
        if (live == null) {
            return;
        }
        current = null;
        try {
            live.screen.withIntent(new Intent(live.app, ScreenLiveService.class).putExtra("COMMAND", 4097)).startCommand(0, 2);
            for (int t = 0; t < 3000; t += 100) {
                try {
                    StartDriver.run(100);
                } catch (SecurityException fallbackExit) {
                    // the service's own exit 2 s after the stop
                }
            }
        } finally {
            System.setSecurityManager(null);
            live.screen.destroy();
        }
    }

    /** Lets the program run until the server has the live ended, or 5 s of its time have passed. */
    private static void untilEnded(Live live) throws InterruptedException {
        for (int i = 0; i < 50 && !"ended".equals(live.onServer.state); i++) {
            try {
                StartDriver.run(100);
            } catch (SecurityException exitOfTheLive) {
                // the live's process ends
            }
        }
    }

    /** A flag of the media engine that the live drives (what it sends: sound, or the watermark). */
    private static boolean engine(Live live, String flag) {
        return ReflectionHelpers.<Boolean>getField(live.sdk.videoManager, flag);
    }

    /** The system's broadcast of the phone's call state. */
    private static void phoneState(Application app, String state) throws Exception {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        StartDriver.run(100);
    }

    /** What the system's screen-capture consent returns when the user allows it: the projection's token. */
    static Intent captureGranted() {
        final IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class[]{IMediaProjection.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> r = method.getReturnType();
                        if (r == boolean.class) return true;
                        if (r == int.class) return 0;
                        if (r == long.class) return 0L;
                        return null;
                    }
                });
        Binder token = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return projection;
            }
        };
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    /** The JVM's refusal of System.exit: the live's process ends itself on stop, the test run goes on. */
    private static final class ExitTrap extends SecurityManager {
        volatile int attempts;

        @Override
        public void checkExit(int status) {
            attempts++;
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(Permission perm) {
        }
    }

    /** The next command the program sent to ScreenLiveService. */
    private static Intent nextCommand(Application app) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (ScreenLiveService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("no command to ScreenLiveService");
    }
}

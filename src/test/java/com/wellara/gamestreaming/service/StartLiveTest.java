package com.wellara.gamestreaming.service;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.StartDriver;
import com.wellara.gamestreaming.activity.CreateRoomActivity;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.live.LiveApiImpl;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.model.live.manager.LiveSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import stubs.api.LiveRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start live from the create-room screen: the notice, LIVE_PRE, the screen-capture consent, the
 * float-window and record permissions, then the live service commands and, through
 * RemoteServiceConnection, the start message to SDKLiveService with the room as chosen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartLiveTest {

    @Before
    public void freshProgram() {
        StartDriver.clearLiveState();
    }

    @After
    public void restoreHost() {
        StartDriver.restoreHost();
        // the program keeps a defect for good; this device has none in the next test
        AppPreferences.getInstance().putBoolean("DEVICE_DEFECT_PERFOR", false);
        AppPreferences.getInstance().commitEditor();
    }

    @Test
    public void startLiveHandsTheChosenRoomToTheLiveService() throws Exception {
        Activity room = StartDriver.openCreateRoom(false);
        Application app = room.getApplication();
        ((EditText) room.findViewById(R.id.et_title)).setText("Evening run");
        StartDriver.chooseGame(app, room, 0);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);

        room.findViewById(R.id.btn_pre).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent consent = StartDriver.nextStarted(app, 5000);
        assertNotNull("no screen-capture consent asked", consent);
        assertNotNull(LiveNetManager.getInstance().getLiveModel());

        shadowOf(room).receiveResult(consent, Activity.RESULT_OK, new Intent());
        assertEquals(4098, nextCommand(app).getIntExtra("COMMAND", 0));
        Intent start = nextCommand(app);
        assertEquals(4096, start.getIntExtra("COMMAND", 0));
        assertNotNull(start.getParcelableExtra("mediaProjectIntent"));

        SDKLiveService live = Robolectric.buildService(SDKLiveService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SDKLiveService.class),
                live.onBind(new Intent()));
        Robolectric.buildService(ScreenLiveService.class, start).create().startCommand(0, 1);
        StartDriver.run(500);

        assertEquals("Evening run", live.liveName);
        assertEquals("arena", live.tabKey);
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
        final LiveModel[] pre = new LiveModel[1];
        new LiveApiImpl().loadLiveInfo(new ResultCallback<LiveModel>() {
            @Override
            public void onResult(LiveModel model, int result) {
                pre[0] = model;
            }
        });
        for (int i = 0; i < 50 && pre[0] == null; i++) {
            StartDriver.run(100);
        }
        LiveRoutes.live(pre[0].id).viewers.set(7);
        LiveRoutes.live(pre[0].id).gold.set(30);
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

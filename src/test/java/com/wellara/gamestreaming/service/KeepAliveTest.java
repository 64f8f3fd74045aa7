package com.wellara.gamestreaming.service;

import com.quavatro.ingkee.common.config.serviceinfo.ServiceInfoManager;
import com.wellara.gamestreaming.StartDriver;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.live.LiveApiImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.api.LiveRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The keep-alive of a live (SDK event 4096): it refreshes the watchdog and reports to the server;
 * the server's code 600 (the live has ended) stops the live.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KeepAliveTest {

    private final int[] keepLiveUpdates = new int[1];
    private final boolean[] stopRequested = new boolean[1];

    @After
    public void restoreHost() {
        StartDriver.restoreHost();
    }

    @Test
    public void keepAliveRefreshesTheWatchdogAndCode600StopsTheLive() throws Exception {
        StartDriver.hostEnvironment(true);
        StartDriver.startApplication();
        for (int i = 0; i < 100 && ServiceInfoManager.getInstance().getUrl("GAME_KEEPALIVE") == null; i++) {
            StartDriver.run(100);
        }
        LiveModel live = preLive();
        assertEquals(live.error_msg, 0, live.dm_error);

        LiveRoutes.live(live.id).state = "live";
        keepAlive(live);
        assertEquals(1, keepLiveUpdates[0]);
        assertEquals(1, LiveRoutes.live(live.id).keepAlives);
        assertFalse(stopRequested[0]);

        LiveRoutes.live(live.id).state = "stopped";
        keepAlive(live);
        assertEquals(2, keepLiveUpdates[0]);
        assertTrue(stopRequested[0]);
    }

    private void keepAlive(LiveModel live) throws Exception {
        VideoEventHandler handler = new VideoEventHandler(RuntimeEnvironment.getApplication(), live, new VideoEventHandler.LiveCallback() {
            @Override
            public void onStopRequested() {
                stopRequested[0] = true;
            }

            @Override
            public void onNetworkFailed() {
            }

            @Override
            public void onScreenOccupied() {
            }

            @Override
            public void onAudioOccupied() {
            }

            @Override
            public void onKeepAlive() {
            }
        });
        handler.setKeepLiveListener(new ServiceListeners.KeepLiveTimeListener() {
            @Override
            public void updateKeepLiveTime() {
                keepLiveUpdates[0]++;
            }
        });
        handler.onVideoEvent(4096);
        StartDriver.run(1500);
    }

    private static LiveModel preLive() throws Exception {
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
        return pre[0];
    }
}

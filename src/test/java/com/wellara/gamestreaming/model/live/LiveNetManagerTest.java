/*
 * Checks LiveNetManager's live calls in order against the live routes, and the certification error
 * through LiveApiImpl's callback. The first test fetches the room, starts the live, keeps it alive
 * and stops it, then shows that a keep-alive after the stop is refused with LIVE_ENDED. The second
 * turns certification off for the default user and restores it in finally.
 */
package com.wellara.gamestreaming.model.live;

import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.api.AccountRoutes;
import stubs.api.LiveRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A live over HTTP, as the live service drives it through LiveNetManager: the room, start,
 * keep-alive and stop.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNetManagerTest {

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
    }

    @Test
    public void liveRunsFromRoomToStopAndIsNotKeptAliveAfterwards() throws Exception {
        LiveNetManager net = LiveNetManager.getInstance();
        GenericResponser<LiveModel> pre = ApiTestSupport.first(net.fetchLiveInfo());
        assertTrue(pre.isValid());
        LiveModel live = pre.getData();
        assertNotNull(live.publish_addr);
        // fetchLiveInfo also keeps the returned model in the manager as that same instance.
        assertSame(live, net.getLiveModel());

        assertTrue(ApiTestSupport.first(net.startLive("arena", "Evening run", live)).isValid());
        // The server side now reports the live as running, under the given name.
        assertEquals("live", LiveRoutes.live(live.id).state);
        assertEquals("Evening run", LiveRoutes.live(live.id).name);

        // A keep-alive with these arguments is accepted while the live runs.
        assertTrue(ApiTestSupport.first(net.keepLive(live, 1200, 1, 720, 1280)).isValid());
        assertTrue(ApiTestSupport.first(net.stopLive(live)).isValid());

        // After the stop, the same keep-alive is refused with the ended code.
        GenericResponser<BaseModel> late = ApiTestSupport.first(net.keepLive(live, 1200, 1, 720, 1280));
        assertFalse(late.isValid());
        assertEquals(LiveRoutes.LIVE_ENDED, late.getCode());
    }

    @Test
    public void uncertifiedStreamerGetsTheCertificationCode() throws Exception {
        // got[1] stays null until the callback runs, which is what the wait below polls for.
        final Object[] got = new Object[2];
        LiveRoutes.setCertified(AccountRoutes.DEFAULT_UID, false);
        try {
            new LiveApiImpl().loadLiveInfo(new ResultCallback<LiveModel>() {
                @Override
                public void onResult(LiveModel data, int code) {
                    got[0] = data;
                    got[1] = code;
                }
            });
            ApiTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return got[1] != null;
                }
            });
        } finally {
            // Restored in finally, so a failing wait does not leave the streamer uncertified for
            // the next test.
            LiveRoutes.setCertified(AccountRoutes.DEFAULT_UID, true);
        }
        assertEquals(LiveRoutes.NOT_CERTIFIED, got[1]);
        // The code also comes back in the model's dm_error field.
        assertEquals(LiveRoutes.NOT_CERTIFIED, ((LiveModel) got[0]).dm_error);
    }
}

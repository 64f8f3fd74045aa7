/*
 * Ends a live in @Before: the room is prepared, the live is started, viewer and gold counters are
 * set on the server, and the live is stopped. Every test therefore opens StopRoomActivity on a
 * finished live with known numbers. The tests check that the statistics shown are the server's
 * counters, that deleting the replay clears the server's replay flag and opens CreateRoomActivity,
 * and that a WeChat share ends in the failure toast.
 */
package com.wellara.gamestreaming.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.core.user.UserTokenManager;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.model.live.manager.LiveSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.api.LiveRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old end-of-live screen, opened after a live has ended: it shows the live's statistics, and
 * deleting the replay removes it on the server and goes back to a new room; the live can be shared.
 */
@RunWith(RobolectricTestRunner.class)
public class StopRoomActivityTest {

    /**
     * The live returned by fetchLiveInfo; its id keys every server-side lookup in the tests.
     */
    private LiveModel live;

    @Before
    public void endALive() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
        LiveNetManager net = LiveNetManager.getInstance();
        // as the create-room screen leaves it: the title chosen, the room (LIVE_PRE) made
        LiveSession.getInstance().setLiveNameAndSecret("Evening run", false);
        live = ApiTestSupport.first(net.fetchLiveInfo()).getData();
        ApiTestSupport.first(net.startLive("arena", "Evening run", live));
        // The counters are set after the start and before the stop, so the 7 viewers and 30 gold
        // the screen shows come from the server record of this live.
        LiveRoutes.live(live.id).viewers.set(7);
        LiveRoutes.live(live.id).gold.set(30);
        ApiTestSupport.first(net.stopLive(live));
    }

    @Test
    public void showsTheStatisticsOfTheLive() throws Exception {
        final Activity stop = Robolectric.buildActivity(StopRoomActivity.class).setup().get();

        // The statistics load asynchronously; waiting on the viewer count first means the gain and
        // nick checks run after the same load.
        ApiTestSupport.waitFor(() -> text(stop, R.id.scan_num).equals("7"));
        assertEquals("30", text(stop, R.id.gain_num));
        assertEquals("Streamer", text(stop, R.id.nick_name));
    }

    @Test
    public void deletingTheReplayRemovesItAndOpensANewRoom() throws Exception {
        Activity stop = Robolectric.buildActivity(StopRoomActivity.class).setup().get();
        // The replay exists right after the stop, so the later wait shows that the delete changed
        // it on the server.
        assertTrue(LiveRoutes.live(live.id).replay);

        stop.findViewById(R.id.delete_video).performClick();

        ApiTestSupport.waitFor(() -> !LiveRoutes.live(live.id).replay);
        Intent next = shadowOf(stop).getNextStartedActivity();
        assertEquals(CreateRoomActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes this pass only if the extra is present and false, so the new
        // room is opened without clearing the title.
        assertFalse(next.getBooleanExtra(CreateRoomActivity.EXTRA_CLEAR_TITLE, true));
        assertTrue(stop.isFinishing());
    }

    @Test
    public void sharingTheLiveReportsThePlatformsAnswer() throws Exception {
        Activity stop = Robolectric.buildActivity(StopRoomActivity.class).setup().get();

        stop.findViewById(R.id.iv_share_wx).performClick();

        // no WeChat client on this machine: the share stand-in reports an error
        ApiTestSupport.waitFor(() -> "分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

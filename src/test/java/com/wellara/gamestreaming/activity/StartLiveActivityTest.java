package com.wellara.gamestreaming.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.core.user.UserTokenManager;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.model.live.manager.LiveSession;
import com.wellara.gamestreaming.service.ScreenLiveService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old start screen, opened once the room of the live is there (LIVE_PRE): start hands the live
 * service its start command, the live is shared, and back returns to the create-room screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLiveActivityTest {

    private Activity start;

    @Before
    public void openWithARoom() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
        // as the create-room screen leaves it: the title chosen, the room (LIVE_PRE) made
        LiveSession.getInstance().setLiveNameAndSecret("Evening run", false);
        ApiTestSupport.first(LiveNetManager.getInstance().fetchLiveInfo());
        start = Robolectric.buildActivity(StartLiveActivity.class).setup().get();
    }

    @Test
    public void startCommandsTheLiveServiceAndCloses() {
        start.findViewById(R.id.start).performClick();

        Intent command = shadowOf((Application) start.getApplicationContext()).getNextStartedService();
        assertEquals(ScreenLiveService.class.getName(), command.getComponent().getClassName());
        assertEquals(ScreenLiveService.COMMAND_START, command.getIntExtra("COMMAND", 0));
        assertTrue(start.isFinishing());
    }

    @Test
    public void sharingTheLiveReportsThePlatformsAnswer() throws Exception {
        start.findViewById(R.id.share_qq).performClick();

        // no QQ client on this machine: the share stand-in reports an error
        ApiTestSupport.waitFor(() -> "QQ 分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backReturnsToTheCreateRoomScreen() {
        start.onBackPressed();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(CreateRoomActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}

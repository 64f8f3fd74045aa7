/*
 * Checks the user's own page and the profile screen against the account routes, with a valid token
 * ensured before each test. The counts are written into the account before the page loads. The
 * test waits until the gain text appears, then follows the header click into a MineInfoActivity
 * built from the captured intent.
 */
package com.wellara.gamestreaming.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.mine.MineInfoActivity;
import com.wellara.gamestreaming.core.user.UserTokenManager;
import com.wellara.gamestreaming.model.ApiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.api.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's own page (hosted as a tab would host it) shows the profile and the counts of
 * USER_STATISTIC_INFO; its header opens MineInfoActivity, which shows the profile and closes on back.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        // first runs the looper until the token observable emits, so a valid token is in place
        // before the page makes any request.
        ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
    }

    @Test
    public void pageShowsProfileAndCountsAndOpensProfileScreen() throws Exception {
        // account returns the default user's own array, so writing indexes 0 and 1 changes what
        // the server reports. They come back as "120映票" and "7钻石".
        int[] account = AccountRoutes.account(AccountRoutes.DEFAULT_UID);
        account[0] = 120;
        account[1] = 7;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();

        // The gain text stays empty until the statistics reply is bound, so a non-empty text means
        // the load is done.
        ApiTestSupport.waitFor(() -> text(host, R.id.gain).length() > 0);
        assertEquals("120映票", text(host, R.id.gain));
        assertEquals("7钻石", text(host, R.id.diamond));
        assertEquals("Streamer", text(host, R.id.nick));
        assertEquals("id:" + AccountRoutes.DEFAULT_UID, text(host, R.id.id));

        host.findViewById(R.id.turn_to).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MineInfoActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not launch the intent, so the activity is built from it here and set up
        // through to visible.
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class, started).setup().get();
        assertEquals("Streamer", text(info, R.id.nick));
        assertEquals("Streamer", text(info, R.id.nick_set));
        // The back view must finish the profile screen.
        info.findViewById(R.id.back).performClick();
        assertTrue(info.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

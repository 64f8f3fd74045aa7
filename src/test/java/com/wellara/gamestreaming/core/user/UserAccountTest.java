package com.wellara.gamestreaming.core.user;

import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.wellara.gamestreaming.entity.account.UserResultModel;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.model.account.userinfo.UserInfoApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubs.api.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The login of the host app, the token exchange and the user profile, through the app's own
 * request path (SecureRequest) against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
    }

    @Test
    public void userInfoComesThroughTheTokenExchange() throws Exception {
        assertEquals(AccountRoutes.DEFAULT_UID, UserInfoManager.getInstance().getUid());

        GenericResponser<UserResultModel> reply =
                ApiTestSupport.first(UserInfoApi.getInstance().getUserInfo(AccountRoutes.DEFAULT_UID));

        assertTrue(reply.isValid());
        assertEquals("Streamer", reply.getData().user.nick);
        assertEquals(AccountRoutes.DEFAULT_UID, reply.getData().user.id);
        // the token fetched on the way signs later requests
        assertFalse(UserTokenManager.getInstance().getHeaderMap("http://127.0.0.1:18080/user/info").isEmpty());
    }

    @Test
    public void unknownUserIsAnError() throws Exception {
        GenericResponser<UserResultModel> reply = ApiTestSupport.first(UserInfoApi.getInstance().getUserInfo(4242));

        assertFalse(reply.isValid());
        assertEquals(1000, reply.getCode());
    }

    @Test
    public void tokenIsFetchedAgainOnlyWhenAboutToExpire() throws Exception {
        String first = ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
        String kept = ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
        assertEquals(first, kept);

        // the token lives a day; a day later the next use fetches a new one
        ShadowSystemClock.advanceBy(Duration.ofSeconds(86400 - 2));
        String renewed = ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
        assertNotEquals(kept, renewed);
    }
}

package com.wellara.gamestreaming.core.user;

import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.wellara.gamestreaming.entity.account.UserResultModel;
import com.wellara.gamestreaming.logic.user.UserInfoCtrlMananger;
import com.wellara.gamestreaming.logic.user.UserRelationModel;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.model.account.userinfo.UserInfoApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The login of the host app, the token exchange, the user profile and the follow relation,
 * through the app's own request path (SecureRequest) against the API stand-in.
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
    public void followAndUnfollowChangeTheRelation() throws Exception {
        UserInfoCtrlMananger users = UserInfoCtrlMananger.getInstance();
        assertTrue(ApiTestSupport.first(users.follow("1002", null)).isValid());
        assertEquals("following", ApiTestSupport.first(users.getUserRelation("1002", null)).getData().relation);

        assertTrue(ApiTestSupport.first(users.unfollow("1002", null)).isValid());
        assertEquals(UserRelationModel.RELATION_NULL, ApiTestSupport.first(users.getUserRelation("1002", null)).getData().relation);

        // a uid that is not a number goes out as 0, which the server refuses
        assertFalse(ApiTestSupport.first(users.follow("abc", null)).isValid());
    }
}

/*
 * Sends the login request on the user connection and turns every login reply into a LoginResponse
 * user event; success means the reply's rescode equals the success code.
 */
package com.wellara.conn.core.e.b;

import android.support.annotation.Nullable;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.cmd.Cmd;
import com.wellara.conn.core.constants.SessionConstants;
import com.wellara.conn.core.util.Logger;
import com.wellara.conn.ua.UaConnection;

/**
 * 用户链接登录: 上行 {@link Cmd#UA_LOGIN}, 消息体是原子信息 (ConnConfig.rawInfoProvider);
 * 回复的 rescode 为 {@link SessionConstants#SUCCESS_RES_CODE} 即成功, 结果以 {@link LoginResponse}
 * 用户事件发出.
 */
public class LoginHandler implements ConnectionListener {

    private final UaConnection connection;

    public LoginHandler(UaConnection connection) {
        this.connection = connection;
    }

    public void startLogin() {
        // Only the send outcome is handled here; no timeout is armed, and the reply arrives
        // separately through onMessage.
        connection.sendRequest(Cmd.UA_LOGIN, ConnectionManager.getRawInfo(), new BaseConnection.WriteCallback() {
            @Override
            public void onSuccess() {
                Logger.debug("LoginHandler", "login sent");
            }

            @Override
            public void onFailure(int errorCode, @Nullable Throwable throwable) {
                Logger.warn("LoginHandler", "login send failed: " + errorCode, throwable);
            }
        });
    }

    @Override
    public void onMessage(ProtocolMessage message) {
        if (Cmd.UA_LOGIN.equals(message.cmd)) {
            // The constant is the receiver of equals, so a reply with a null rescode counts as a
            // failure instead of throwing.
            connection.onUserEvent2(new LoginResponse(SessionConstants.SUCCESS_RES_CODE.equals(message.rescode)));
        }
    }
}

/*
 * Takes the group id from the JSON text of a successful login reply and stores it on the user
 * connection.
 */
package com.wellara.conn.core.e.c;

import android.text.TextUtils;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.cmd.Cmd;
import com.wellara.conn.core.constants.SessionConstants;
import com.wellara.conn.core.util.Logger;
import com.wellara.conn.ua.UaConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户链接自身的下行消息: 登录成功的回复里 "gid" 是本链接所在的组, 之后的上行消息带上它,
 * 下行消息按它过滤 (链路断开时清空, 重新登录后再设置).
 */
public class UaMessageHandler implements ConnectionListener {

    private final UaConnection connection;

    public UaMessageHandler(UaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onMessage(ProtocolMessage message) {
        // Any other command, a failed reply or an empty body is ignored; LoginHandler reports the
        // failed case.
        if (!Cmd.UA_LOGIN.equals(message.cmd) || !SessionConstants.SUCCESS_RES_CODE.equals(message.rescode)
                || TextUtils.isEmpty(message.text)) {
            return;
        }
        try {
            // optString yields an empty string when the field is absent, and an empty id leaves
            // the stored group unchanged.
            String gid = new JSONObject(message.text).optString("gid");
            if (!TextUtils.isEmpty(gid)) {
                connection.setGroupId(gid);
            }
        } catch (JSONException e) {
            Logger.warn("UaMessageHandler", "login reply is not JSON: " + message, e);
        }
    }
}

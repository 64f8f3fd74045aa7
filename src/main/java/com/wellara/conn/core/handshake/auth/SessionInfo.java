/*
 * Carries the user id, the base64 session key string and its millisecond timestamp into the
 * signature computation for one handshake.
 */
package com.wellara.conn.core.handshake.auth;

import com.wellara.conn.core.uint.UInt32;

/**
 * 一次握手的会话信息, 交给 ConnConfig.signProvider 计算签名.
 */
public class SessionInfo {

    public final UInt32 uid;
    public final String sessionKey;
    public final long timestamp;

    public SessionInfo(UInt32 uid, String sessionKey, long timestamp) {
        this.uid = uid;
        this.sessionKey = sessionKey;
        this.timestamp = timestamp;
    }
}

/*
 * Negotiates a per-connection session key and then encrypts and decrypts bodies with it.
 * startHandshake sends a fresh key, records it as pending and arms a reconnecting timeout.
 * onMessage turns the pending key into the cipher only on a successful reply. Leaving the active
 * state drops the cipher again, so encrypt and decrypt throw IllegalStateException until the next
 * success.
 */
package com.wellara.conn.core.e.a;

import android.support.annotation.Nullable;
import android.util.Base64;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.BaseConnection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.constants.SessionConstants;
import com.wellara.conn.core.crypto.KeyedCipher;
import com.wellara.conn.core.handshake.auth.SessionInfo;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.util.Assertions;
import com.wellara.conn.core.util.Logger;

import java.security.SecureRandom;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 握手: 客户端生成 RC4 会话密钥, 用服务端 RSA 公钥加密后连同签名以命令字 cmd 明文发出
 * ({"key": base64(RSA(key)), "sign": sign, "ts": ms}). 回复 rescode 成功后, 之后的消息体用这个密钥
 * 加解密, 结果以 {@link HandshakeResult} 用户事件发出. 被拒或超时 (ConnConfig.handshakeTimeoutMs) 则重连.
 */
public class HandshakeHandler implements ConnectionListener {

    private final BaseConnection connection;
    private final UInt16 cmd;
    /**
     * Volatile so a cipher set on one thread is seen by encrypt and decrypt called from another;
     * null means there is no usable key.
     */
    private volatile KeyedCipher cipher;
    private String pendingKey;
    private ScheduledFuture<?> timeout;

    public HandshakeHandler(BaseConnection connection, UInt16 cmd) {
        this.connection = connection;
        this.cmd = cmd;
    }

    public void startHandshake() {
        // The old cipher is dropped first, so nothing is encrypted with it while the new key is
        // being negotiated.
        cipher = null;
        byte[] raw = new byte[16];
        new SecureRandom().nextBytes(raw);
        // 16 random bytes encode to a 24-character string; its bytes in the protocol charset are
        // RSA-encrypted, and the string itself is later given to KeyedCipher.
        String key = Base64.encodeToString(raw, Base64.NO_WRAP);
        long ts = Assertions.now();
        ProtocolMessage message = connection.newMessage(cmd);
        try {
            JSONObject body = new JSONObject();
            body.put("key", Base64.encodeToString(
                    ConnectionManager.getRsaManager().encrypt(Assertions.stringToBytes(key)), Base64.NO_WRAP));
            body.put("sign", ConnectionManager.getSign(new SessionInfo(connection.getUserInfo(), key, ts)));
            body.put("ts", ts);
            message.body = Assertions.stringToBytes(body.toString());
        } catch (Exception e) {
            Logger.error("HandshakeHandler", "build handshake failed", e);
            // A failed build is reported as a refused handshake, but unlike a refused reply it
            // arms no timeout and triggers no reconnect.
            connection.onUserEvent2(new HandshakeResult(false));
            return;
        }
        // The pending key and the timeout are replaced together under the lock; cancelTimeout
        // takes the same lock again, which Java's reentrant monitors allow.
        synchronized (this) {
            pendingKey = key;
            cancelTimeout();
            timeout = ConnectionManager.getScheduler().schedule(() -> connection.reconnect("handshake timeout"),
                    ConnectionManager.getHandshakeTimeout(), TimeUnit.MILLISECONDS);
        }
        connection.sendMessage(message, new BaseConnection.WriteCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errorCode, @Nullable Throwable throwable) {
                // A failed send is only logged; the armed timeout is what then leads to a
                // reconnect.
                Logger.warn("HandshakeHandler", "handshake send failed: " + errorCode, throwable);
            }
        });
    }

    private synchronized void cancelTimeout() {
        if (timeout != null) {
            timeout.cancel(false);
            timeout = null;
        }
    }

    @Override
    public void onMessage(ProtocolMessage message) {
        if (!cmd.equals(message.cmd)) {
            return;
        }
        cancelTimeout();
        // A reply that arrives with no pending key counts as a failure, so no cipher is built
        // without a key.
        boolean success = SessionConstants.SUCCESS_RES_CODE.equals(message.rescode) && pendingKey != null;
        if (success) {
            cipher = new KeyedCipher(pendingKey);
        }
        connection.onUserEvent2(new HandshakeResult(success));
        if (!success) {
            ConnectionManager.getScheduler().execute(() -> connection.reconnect("handshake refused"));
        }
    }

    @Override
    public void onInactive() {
        cancelTimeout();
        cipher = null;
    }

    @Override
    public void onShutdown2() {
        cancelTimeout();
    }

    public byte[] encrypt(byte[] data) {
        return requireCipher().encrypt(data);
    }

    public byte[] decrypt(byte[] data) {
        return requireCipher().decrypt(data);
    }

    private KeyedCipher requireCipher() {
        KeyedCipher c = cipher;
        // The volatile field is read once, so the check and the call use the same instance.
        Assertions.checkState(c != null, "handshake not finished");
        return c;
    }
}

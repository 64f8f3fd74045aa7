/*
 * Holds every setting the long-connection layer reads through ConnectionManager: identity (uid,
 * appId), threading and scheduler, timeouts and retry limits, and pluggable providers and
 * factories. Required values come through the constructor. Everything else is a public mutable
 * field to set before the object is passed to ConnectionManager.init, which checks only retryCount
 * and maxRetryCount among these settings.
 */
package com.wellara.conn;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.wellara.conn.broadcast.BroadcastConnection;
import com.wellara.conn.core.address.ConnSocketAddress;
import com.wellara.conn.core.crypto.RsaManager;
import com.wellara.conn.core.handshake.auth.SessionInfo;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.core.util.BiTransformer;
import com.wellara.conn.core.util.Provider;
import com.wellara.conn.core.util.ThreadModel;
import com.wellara.conn.core.util.Transformer;
import com.wellara.conn.stats.ConnectionStats;
import com.wellara.conn.ua.UaConnection;

import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * 长链接配置, 通过 {@link ConnectionManager} 初始化配置<p>
 * <ul>
 * <li>通过{@link ConnConfig#uaProvider}和{@link ConnConfig#saProvider}提供ip</li>
 * </ul>
 */
public class ConnConfig {
    /*--------------- 基本配置 ------------------*/
    // uid
    @NonNull
    public final UInt32 uid;
    // app id
    @NonNull
    public final UInt16 appId;
    // 线程模型
    @NonNull
    public ThreadModel threadModel = ThreadModel.DEFAULT;
    // 调度器
    public ScheduledExecutorService scheduler;
    // 是否启动长链接
    public boolean enabled = true;
    // 重试次数
    @IntRange(from = 1)
    public int retryCount = 10;
    // 连接超时 ms
    @IntRange(from = 1000)
    public int connectTimeoutMs = 5000;
    // 读超时 ms
    @IntRange(from = 1000)
    public int readTimeoutMs = 5000;
    // 写超时 ms
    @IntRange(from = 1000)
    public int writeTimeoutMs = 5000;
    // 握手超时 ms
    @IntRange(from = 1000)
    public int handshakeTimeoutMs = 5000;
    // 空闲超时 ms
    @IntRange(from = 1000)
    public int idleTimeoutMs = 5000;
    // 最大重连次数, 必须大于retryCount
    @IntRange(from = 1)
    public int maxRetryCount = 20;


    /*--------------- 扩展点类 ------------------*/
    // ua ip
    public Provider<ConnSocketAddress> uaProvider;
    // sa ip
    public Transformer<Integer, ConnSocketAddress> saProvider;
    // 原子信息
    public Provider<JSONObject> rawInfoProvider;
    // rsa管理
    public RsaManager rsaManager;
    // 获取sign
    public Transformer<SessionInfo, String> signProvider;

    // ua长链接工厂
    @NonNull
    public BiTransformer<UInt32, Boolean, UaConnection> uaFactory = DEFAULT_UA_FACTORY;

    /**
     * Default UA factory: creates the connection for the given uid and handshake flag, then
     * attaches a ConnectionStats listener tagged with the connection's runtime class name. Being
     * static, it is set during class initialization, before any constructor runs, so the instance
     * field that defaults to it never sees null even though that field is declared first.
     */
    private static final BiTransformer<UInt32, Boolean, UaConnection> DEFAULT_UA_FACTORY = (uid, handshake) -> {
        UaConnection connection = UaConnection.create(uid, handshake);
        connection.addListener(new ConnectionStats(connection.getClass().getSimpleName()));
        return connection;
    };

    // sa长链接工厂
    @NonNull
    public Transformer<UInt32, BroadcastConnection> saFactory = DEFAULT_SA_FACTORY;

    /**
     * Default broadcast factory: builds a BroadcastConnection for the uid and attaches a
     * ConnectionStats listener with a fixed tag.
     */
    private static final Transformer<UInt32, BroadcastConnection> DEFAULT_SA_FACTORY = uid -> {
        BroadcastConnection connection = new BroadcastConnection(uid);
        connection.addListener(new ConnectionStats("BroadcastConnection"));
        return connection;
    };

    /**
     * Only uid and appId are required here. uaProvider, saProvider, rawInfoProvider, rsaManager
     * and signProvider stay null until the caller sets them, and the matching ConnectionManager
     * getters check for that when they are read.
     */
    public ConnConfig(@NonNull UInt32 uid, @NonNull UInt16 appId) {
        this.uid = uid;
        this.appId = appId;
    }
}

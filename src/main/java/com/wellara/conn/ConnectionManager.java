/*
 * Process-wide holder of the active ConnConfig and application context, exposed mostly through
 * static getters that read the stored config on each call. init must run first: every config
 * getter goes through getConfig, which throws IllegalStateException until then. Optional extension
 * points are checked only when read, so a missing provider shows up at the first call that needs
 * it, not at init.
 */
package com.wellara.conn;

import android.content.Context;
import android.support.annotation.NonNull;

import com.wellara.conn.broadcast.BroadcastConnection;
import com.wellara.conn.core.address.ConnSocketAddress;
import com.wellara.conn.core.crypto.RsaManager;
import com.wellara.conn.core.handshake.auth.SessionInfo;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.core.util.Assertions;
import com.wellara.conn.core.util.Logger;
import com.wellara.conn.core.util.Provider;
import com.wellara.conn.core.util.ThreadModel;
import com.wellara.conn.core.util.Transformer;
import com.wellara.conn.ua.UaConnection;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * 提供一些配置, 统一获取链接<p><p>
 */
public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();
    /**
     * Shared single-thread fallback used by getScheduler when the config supplies none; it is
     * created when the class loads, so every caller without a custom scheduler runs its delayed
     * tasks on this one thread.
     */
    private static final ScheduledExecutorService defaultScheduler = Executors.newSingleThreadScheduledExecutor();

    private Context appContext;
    private ConnConfig config;

    private ConnectionManager() {

    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Checks that a context is given and that retryCount is positive and below maxRetryCount (for
     * example, 10 and 20 pass, 10 and 10 fail). It then stores the application context rather than
     * the one passed in, so the singleton keeps no reference to a shorter-lived context. Calling
     * it again replaces both stored values.
     */
    public void init(Context context, ConnConfig config) {
        Assertions.checkArgument(context != null);
        Assertions.checkArgument(config.retryCount > 0);
        Assertions.checkState(config.maxRetryCount > config.retryCount);

        appContext = context.getApplicationContext();
        this.config = config;
    }

    public static ConnConfig getConfig() {
        ConnConfig config = getInstance().config;
        if (config == null) {
            throw new IllegalStateException("还没有对长链接进行配置");
        }
        return config;
    }

    public static boolean isEnabled() {
        return getConfig().enabled;
    }

    @NonNull
    public static ThreadModel getThreadModel() {
        return getConfig().threadModel;
    }

    @NonNull
    public static ScheduledExecutorService getScheduler() {
        ScheduledExecutorService scheduler = getConfig().scheduler;
        // A null scheduler in the config means the shared default; MessageSender schedules its
        // reply timeouts and retries through here.
        return scheduler == null ? defaultScheduler : scheduler;
    }

    public static int getRetryCount() {
        return getConfig().retryCount;
    }

    /**
     * Asks the provider for an address on every call; nothing is cached here.
     */
    public static ConnSocketAddress getUaProvider() {
        Provider<ConnSocketAddress> provider = getConfig().uaProvider;
        Assertions.checkArgument(provider != null, "没有配置ua ip");
        return provider.get();
    }

    /**
     * Looks up a broadcast address by index through saProvider; the valid index range is whatever
     * that transformer accepts.
     */
    public static ConnSocketAddress getAddrByIndex(int index) {
        Transformer<Integer, ConnSocketAddress> provider = getConfig().saProvider;
        Assertions.checkArgument(provider != null, "没有配置sa ip");
        return provider.transform(index);
    }

    @NonNull
    public static UInt32 getUid() {
        return getConfig().uid;
    }

    public static JSONObject getRawInfo() {
        Provider<JSONObject> provider = getConfig().rawInfoProvider;
        Assertions.checkArgument(provider != null, "没有配置原子信息");
        return provider.get();
    }

    @NonNull
    public static RsaManager getRsaManager() {
        RsaManager rsaManager = getConfig().rsaManager;
        Assertions.checkArgument(rsaManager != null, "rsaManager == null");
        return rsaManager;
    }

    public static int getConnectTimeout() {
        return getConfig().connectTimeoutMs;
    }

    public static int getReadTimeout() {
        return getConfig().readTimeoutMs;
    }

    public static int getWriteTimeout() {
        return getConfig().writeTimeoutMs;
    }

    public static int getHandshakeTimeout() {
        return getConfig().handshakeTimeoutMs;
    }

    public static int getIdleTimeout() {
        return getConfig().idleTimeoutMs;
    }

    public static String getSign(SessionInfo sessionInfo) {
        Transformer<SessionInfo, String> provider = getConfig().signProvider;
        Assertions.checkArgument(provider != null, "没有配置身份校验sign");
        return provider.transform(sessionInfo);
    }

    public static int getMaxRetryCount() {
        return getConfig().maxRetryCount;
    }

    /**
     * Goes through the configured factory, which by default attaches connection statistics; the
     * verbose log records each creation request.
     */
    public static UaConnection createUa(UInt32 uid, boolean supportHandshake) {
        Logger.verbose("ConnectionManager", "createUa() called with: uid = [" + uid + "], supportHandshake = [" + supportHandshake + "]");
        return getConfig().uaFactory.transform(uid, supportHandshake);
    }

    public static BroadcastConnection createSa(UInt32 uid) {
        Logger.verbose("ConnectionManager", "createSa() called with: uid = [" + uid + "]");
        return getConfig().saFactory.transform(uid);
    }

    public static Context getAppContext() {
        Context context = getInstance().appContext;
        Assertions.checkArgument(context != null);
        return context;
    }
}

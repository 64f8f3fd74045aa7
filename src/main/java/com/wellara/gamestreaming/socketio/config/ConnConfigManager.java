/*
 * Fetches the connection config through SecureRequest and pushes it into the host caches and
 * TimeoutConfig. schedule starts a periodic refresh, and the host managers also call refreshConfig
 * when their cache is empty. The refreshing flag folds overlapping calls into one pending request.
 * After a good response the hosts are saved first, then the timeouts; if either stored timeout
 * changed, ConnectionSetup.setup rebuilds the connection manager config.
 */
package com.wellara.gamestreaming.socketio.config;

import com.wellara.conn.core.address.ConnSocketAddress;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.wellara.gamestreaming.common.http.response.JsonResponseHandler;
import com.quavatro.ingkee.base.utils.log.Logger;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.param.ParamEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;

public class ConnConfigManager {

    /**
     * First run after 1 second, then every 30 seconds on the computation scheduler.
     */
    public static void schedule(){
        RxExecutors.Computation.schedulePeriodically((Action0) ConnConfigManager::refreshConfig, 1, 30, TimeUnit.SECONDS);
    }

    static void refreshConfig() {
        // Skips a refresh while another request is still waiting for its result. The flag is
        // cleared in the result callback and on a failed request.
        synchronized (ConnConfigManager.class) {
            if (refreshing) {
                return;
            }
            refreshing = true;
        }
        SecureRequest.request(new ReqConnHost(), new JsonResponseHandler<>(ConnConfig.class), null, (byte) 0).subscribe(result -> {
            try {
                // A null result, an invalid response or a missing payload ends the callback
                // without touching any cache. The finally block still clears the flag, so a later
                // call can retry.
                final boolean valid = result != null && result.isValid() && result.getResult() != null;
                if (!valid) {
                    return;
                }
                ConnConfig config = result.getResult();
                Logger.debug(true, "长链接ip更新: %s", config);
                applyConfig(config);
                // Timeouts are compared through the getters after the setters run, so an
                // out-of-range value that the setters ignore counts as unchanged. Example: stored
                // 10 and the config sends 15, so the getter returns 15 and setup runs; if the
                // config sends 0 instead, 10 stays and setup is skipped.
                int oldSaTimeout = TimeoutConfig.getSaTimeout();
                int oldUaTimeout = TimeoutConfig.getUaTimeout();
                TimeoutConfig.setSaTimeout(config.saconnect_timeout);
                TimeoutConfig.setUaTimeout(config.uaconnect_timeout);
                // Timeouts are copied into the library ConnConfig only inside setup, so a changed timeout
                // needs a fresh init to take effect.
                if (oldSaTimeout != TimeoutConfig.getSaTimeout() || oldUaTimeout != TimeoutConfig.getUaTimeout()) {
                    ConnectionSetup.setup();
                }
            } finally {
                refreshing = false;
            }
        }, error -> {
            Logger.error(error, "长链接ip更新失败");
            refreshing = false;
        });
    }

    /**
     * UaHostManager ignores an empty UA list, and slots missing from the map keep their earlier
     * hosts, so a partial response does not clear hosts already cached.
     */
    private static void applyConfig(ConnConfig config) {
        // 更新 ua host
        List<ConnSocketAddress> uaHosts = config.getUaHost();
        Logger.debug(true, "更新Ua host: %s", uaHosts);
        UaHostManager.update(uaHosts);

        Map<Integer, List<ConnSocketAddress>> saSlotHost = config.getSaSlotHost();
        Logger.debug(true, "更新Sa Host: %s", saSlotHost);
        SlotHostManager.updateAll(saSlotHost);
    }

    /**
     * Set under the class lock in refreshConfig but cleared in the callbacks without it; volatile
     * makes the cleared value visible to the next caller.
     */
    private static volatile boolean refreshing = false;

    /**
     * Carries no parameters; its BuildRequest annotation supplies the request tag and URL builder
     * class.
     */
    @URLBuilder.BuildRequest(tag = "LINK_TIME_GETCONFIG", builderClass = InkeDefaultURLBuilder.class)
    private static class ReqConnHost extends ParamEntity {
    }
}

package com.wellara.gamestreaming.core.log;

import com.wellara.gamestreaming.model.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.api.AccountRoutes;
import stubs.api.InfraRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An analytics log goes GameLogManager -> LogConfigManager (keys from the asset config) ->
 * LogManagerImpl and reaches the log route of its type with its key, body and the user's suffix.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLogManagerTest {

    @Test
    public void launchLogIsSentWithItsKey() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        final String reason = "launch-" + System.nanoTime();

        GameLogManager.getInstance().sendStartupLog(reason);

        final InfraRoutes.LogLine[] found = new InfraRoutes.LogLine[1];
        ApiTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (InfraRoutes.LogLine line : InfraRoutes.logLines()) {
                    if (line.body.startsWith(reason)) {
                        found[0] = line;
                    }
                }
                return found[0] != null;
            }
        });
        assertEquals("00511100", found[0].key);
        assertEquals("LOG_BASIC_RT", found[0].route);
        assertEquals(reason + '\u0002', found[0].body);
        assertTrue(found[0].suffix, found[0].suffix.contains("\u0002" + AccountRoutes.DEFAULT_UID + "\u0002"));
    }
}

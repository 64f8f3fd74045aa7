/*
 * Sends one game-stream-push track event with a unique live id, then polls the track lines the API
 * routes have recorded until one carries that id. It checks what the uploaded line decodes to:
 * event id, type, bitrate, the default account's user id and a 32-character chk.
 */
package com.quavatro.ingkee.track;

import com.google.gson.JsonObject;
import com.quavatro.ingkee.track.codegen.TrackGameStreamPush;
import com.wellara.gamestreaming.model.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.api.AccountRoutes;
import stubs.api.InfraRoutes;

import static org.junit.Assert.assertEquals;

/**
 * A track event goes Trackers -> TrackBatcher -> TrackBuilder -> TrackDataUploader and reaches
 * CLIENT_LOG_UPLOAD gzipped, decoding to what was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

    @Test
    public void streamPushStatusReachesTheLogUpload() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        // nanoTime makes the id unique, so lines that earlier sends left in the recorded log are
        // never matched.
        final String liveId = "live-" + System.nanoTime();
        TrackGameStreamPush push = new TrackGameStreamPush();
        push.live_id = liveId;
        push.bitrate = "1200";

        Trackers.sendTrackData(push);

        final JsonObject[] line = new JsonObject[1];
        ApiTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scan keeps the last matching line, and the poll ends once one exists.
                for (JsonObject o : InfraRoutes.trackLines()) {
                    if (liveId.equals(o.getAsJsonObject("info").get("live_id").getAsString())) {
                        line[0] = o;
                    }
                }
                return line[0] != null;
            }
        });
        assertEquals("game_stream_push", line[0].get("eventId").getAsString());
        assertEquals("quality", line[0].get("type").getAsString());
        assertEquals("1200", line[0].getAsJsonObject("info").get("bitrate").getAsString());
        assertEquals(String.valueOf(AccountRoutes.DEFAULT_UID), line[0].get("userId").getAsString());
        // Only chk's length is checked, not its value.
        assertEquals(32, line[0].get("chk").getAsString().length());
    }
}

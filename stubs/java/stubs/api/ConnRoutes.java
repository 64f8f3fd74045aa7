/*
 * Stand-in routes of the long-connection area on the API stand-in: LINK_TIME_GETCONFIG hands out the
 * loopback address of the message server stand-in (stubs.msg.MessageServer, started here) as the
 * user ("uaip") host and as the room host of every slot 0..SLOTS-1 ("slot_saip"), with connect
 * timeouts in seconds.
 */
package stubs.api;

import stubs.msg.MessageServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnRoutes {

    /** Room slots that have a host; a live's slot must lie in 0..SLOTS-1. */
    public static final int SLOTS = 10;
    public static final int CONNECT_TIMEOUT_SECONDS = 10;

    static void install(ApiServer s) {
        MessageServer.start();
        s.route("LINK_TIME_GETCONFIG", request -> {
            List<String> hosts = Collections.singletonList(MessageServer.address());
            List<Map<String, Object>> slots = new ArrayList<>();
            for (int slot = 0; slot < SLOTS; slot++) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("slot", slot);
                entry.put("ip", hosts);
                slots.add(entry);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("uaip", hosts);
            reply.put("slot_saip", slots);
            reply.put("uaconnect_timeout", CONNECT_TIMEOUT_SECONDS);
            reply.put("saconnect_timeout", CONNECT_TIMEOUT_SECONDS);
            return reply;
        });
    }
}

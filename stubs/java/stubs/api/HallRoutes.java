/*
 * Stand-in routes of the home tabs on the API stand-in (see ApiServer): the hall search
 * (THEME_SEARCH). The hall is made of the lives that LiveRoutes holds as running (LIVE_PRE, then
 * LIVE_START); the keyword picks the lives whose tab key (the game key sent with LIVE_START, the
 * same keys as the tabs of LIVE_HOMEPAGE) is the keyword, or whose title or streamer's nick holds
 * it; an empty keyword lists every running live. The tabs themselves (LIVE_HOMEPAGE) are LiveRoutes'.
 */
package stubs.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HallRoutes {

    static void install(ApiServer s) {
        s.route("THEME_SEARCH", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                String keyword = r.param("keyword");
                List<Object> found = new ArrayList<>();
                for (LiveRoutes.Live live : LiveRoutes.running()) {
                    if (matches(live, keyword)) {
                        found.add(hallLive(live));
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("lives", found);
                return m;
            }
        });
    }

    private static boolean matches(LiveRoutes.Live live, String keyword) {
        if (keyword == null || keyword.isEmpty() || keyword.equals(live.tabKey)) {
            return true;
        }
        String k = keyword.toLowerCase(Locale.ROOT);
        Map<String, Object> user = AccountRoutes.user(live.uid);
        Object nick = user == null ? null : user.get("nick");
        return (live.name != null && live.name.toLowerCase(Locale.ROOT).contains(k))
                || (nick != null && nick.toString().toLowerCase(Locale.ROOT).contains(k));
    }

    // A running live as a viewer gets it: where to play it and whose it is.
    private static Map<String, Object> hallLive(LiveRoutes.Live live) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", live.id);
        m.put("city", live.city == null ? "" : live.city);
        m.put("pub_stat", 1);
        m.put("creator", AccountRoutes.user(live.uid));
        m.put("share_addr", ApiServer.BASE + "/share/live/" + live.id);
        m.put("stream_addr", "rtmp://" + ApiServer.HOST + ":1935/live/" + live.id);
        m.put("slot", live.slot);
        m.put("iKHost", ApiServer.HOST);
        return m;
    }
}

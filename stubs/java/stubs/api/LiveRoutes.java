/*
 * Stand-in for the live side of the app's API server (see ApiServer): the room of a streamer
 * (LIVE_PRE), start, keep-alive and stop of a live, its statistics and replay, the push settings
 * (MEDIA_CONFIG), the game and gift lists, the cover and the skill screenshot, the device defects
 * and the signed request of the real-name certification. Lives are kept in memory; a live must be
 * started to be kept alive, and its statistics are what was counted while it ran.
 */
package stubs.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveRoutes {

    /** dm_error of a keep-alive for a live that is not running: the app stops the live. */
    public static final int LIVE_ENDED = 600;
    /** dm_error of LIVE_PRE for a user without real-name certification. */
    public static final int NOT_CERTIFIED = 1101;
    public static final int NO_SUCH_LIVE = 1300;

    /** One live, from LIVE_PRE on. */
    public static class Live {
        public final String id;
        public final int uid;
        public final int slot;
        public volatile String state = "pre";
        public volatile String name;
        public volatile String tabKey;
        public volatile String city;
        public volatile int landscape;
        public volatile int mutilSwitch;
        public volatile String cover;
        public volatile String skillShot;
        public volatile int keepAlives;
        public volatile int bitrate;
        public volatile boolean replay;
        public final AtomicInteger viewers = new AtomicInteger();
        public final AtomicInteger gold = new AtomicInteger();

        Live(String id, int uid, int slot) {
            this.id = id;
            this.uid = uid;
            this.slot = slot;
        }
    }

    private static final AtomicInteger liveSeq = new AtomicInteger(100000);
    private static final Map<String, Live> lives = new ConcurrentHashMap<>();
    private static final Map<Integer, Boolean> uncertified = new ConcurrentHashMap<>();
    private static final List<String> deviceDefects = Collections.synchronizedList(new ArrayList<String>());

    public static Live live(String id) {
        return id == null ? null : lives.get(id);
    }

    /** The lives that are running now. */
    public static List<Live> running() {
        List<Live> list = new ArrayList<>();
        for (Live live : lives.values()) {
            if ("live".equals(live.state)) {
                list.add(live);
            }
        }
        return list;
    }

    public static void setCertified(int uid, boolean certified) {
        if (certified) {
            uncertified.remove(uid);
        } else {
            uncertified.put(uid, true);
        }
    }

    /** The defects GAME_DEVICE_DEFECT reports ("camera", "floatw", "perfor"). */
    public static void setDeviceDefects(String... defects) {
        deviceDefects.clear();
        Collections.addAll(deviceDefects, defects);
    }

    static void install(ApiServer s) {
        s.route("LIVE_PRE", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int uid = AccountRoutes.checkSession(r);
                if (uncertified.containsKey(uid)) {
                    throw new ApiServer.ApiError(NOT_CERTIFIED, "real-name certification needed");
                }
                String id = String.valueOf(liveSeq.incrementAndGet());
                Live live = new Live(id, uid, Integer.parseInt(id) % ConnRoutes.SLOTS);
                live.landscape = r.intParam("landscape", 0);
                live.mutilSwitch = r.intParam("mutil_switch", 0);
                live.tabKey = r.param("tab_key");
                lives.put(id, live);
                return liveModel(live);
            }
        });
        s.route("LIVE_START", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                Live live = ownLive(r, r.param("id"));
                if (!"pre".equals(live.state)) {
                    throw new ApiServer.ApiError(NO_SUCH_LIVE, "live " + live.id + " is " + live.state);
                }
                live.name = r.param("name");
                live.tabKey = r.param("tab_key");
                live.city = r.param("city");
                live.mutilSwitch = r.intParam("mutil_switch", live.mutilSwitch);
                live.state = "live";
                return null;
            }
        });
        s.route("GAME_KEEPALIVE", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                Live live = live(r.param("id"));
                if (live == null || live.uid != r.uid() || !"live".equals(live.state)) {
                    throw new ApiServer.ApiError(LIVE_ENDED, "live has ended");
                }
                live.keepAlives++;
                live.bitrate = r.intParam("bitrate", live.bitrate);
                return null;
            }
        });
        s.route("LIVE_STOP", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                Live live = ownLive(r, r.param("id"));
                if ("live".equals(live.state)) {
                    live.replay = true;
                }
                live.state = "ended";
                return null;
            }
        });
        s.route("LIVE_STATISTIC", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                Live live = ownLive(r, r.param("id"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("gold_num", live.gold.get());
                m.put("viewd_num", live.viewers.get());
                return m;
            }
        });
        s.route("RECORD_DELETE", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                Live live = ownLive(r, r.param("id"));
                if (!live.replay) {
                    throw new ApiServer.ApiError(NO_SUCH_LIVE, "no replay of live " + live.id);
                }
                live.replay = false;
                return null;
            }
        });
        s.route("MEDIA_CONFIG", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("standard", level(448, 800, 1000));
                m.put("high", level(540, 960, 1200));
                m.put("ultra", level(720, 1280, 1500));
                return m;
            }
        });
        s.route("GIFT_INFO", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                List<Object> gifts = new ArrayList<>();
                gifts.add(gift(1, "Flower", 1));
                gifts.add(gift(2, "Cake", 10));
                gifts.add(gift(3, "Rocket", 100));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("gifts", gifts);
                m.put("dft_select", 1);
                return m;
            }
        });
        s.route("LIVE_GAMELIST", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                List<Object> games = new ArrayList<>();
                games.add(game("Arena Clash", "arena", 3, "com.example.arena"));
                games.add(game("Tile Quest", "tiles", 2, "com.example.tiles"));
                games.add(game("Kart Rush", "kart", 1, "com.example.kart"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("games", games);
                return m;
            }
        });
        s.route("LIVE_HOMEPAGE", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                // one tab per game, the first one selected
                List<Object> tabs = new ArrayList<>();
                String[][] games = {{"arena", "Arena Clash"}, {"tiles", "Tile Quest"}, {"kart", "Kart Rush"}};
                for (int i = 0; i < games.length; i++) {
                    Map<String, Object> tab = new LinkedHashMap<>();
                    tab.put("tab_key", games[i][0]);
                    tab.put("tab_title", games[i][1]);
                    tab.put("tab_id", i + 1);
                    tab.put("offline_time", 0);
                    tab.put("selected", i == 0 ? 1 : 0);
                    tabs.add(tab);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("action", "");
                m.put("tabs", tabs);
                return m;
            }
        });
        s.route("GAME_COVER_UPLOAD", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                Live live = ownLive(r, r.param("live_id"));
                String cover = r.param("cover");
                if (cover == null || cover.isEmpty()) {
                    throw new ApiServer.ApiError(499, "no cover");
                }
                if ("skills_screenshot".equals(r.param("oper_type"))) {
                    live.skillShot = cover;
                } else {
                    live.cover = cover;
                }
                return null;
            }
        });
        s.route("GAME_DEVICE_DEFECT", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("device_defects", new ArrayList<>(deviceDefects));
                return m;
            }
        });
        s.route("CERTIF_GET_SIGNATURE", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int uid = AccountRoutes.checkSession(r);
                String request = "apiname=com.alipay.account.auth&app_id=stand-in&auth_type=AUTHACCOUNT&target_id=" + uid;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("data", request + "&sign=" + AccountRoutes.md5(request));
                return m;
            }
        });
    }

    // A live of the user who asks; NO_SUCH_LIVE otherwise.
    private static Live ownLive(ApiServer.Request r, String id) {
        int uid = AccountRoutes.checkSession(r);
        Live live = live(id);
        if (live == null || live.uid != uid) {
            throw new ApiServer.ApiError(NO_SUCH_LIVE, "no live " + id);
        }
        return live;
    }

    private static Map<String, Object> liveModel(Live live) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", live.id);
        m.put("city", "");
        m.put("pub_stat", 1);
        m.put("mutilSwitch", live.mutilSwitch);
        m.put("creator", AccountRoutes.user(live.uid));
        m.put("share_addr", ApiServer.BASE + "/share/live/" + live.id);
        m.put("publish_addr", "rtmp://" + ApiServer.HOST + ":1935/live/" + live.id);
        m.put("stream_addr", "rtmp://" + ApiServer.HOST + ":1935/live/" + live.id);
        m.put("slot", live.slot);
        m.put("iKHost", ApiServer.HOST);
        return m;
    }

    private static Map<String, Object> level(int width, int height, int bitrate) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("width", width);
        m.put("height", height);
        m.put("bitrate", bitrate);
        return m;
    }

    private static Map<String, Object> gift(int id, String name, int gold) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("res_id", id);
        m.put("name", name);
        m.put("gold", gold);
        m.put("point", gold);
        m.put("repeat", 0);
        m.put("seq", id);
        return m;
    }

    private static Map<String, Object> game(String name, String key, int videoSwitch, String packageName) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("game_name", name);
        m.put("game_key", key);
        m.put("video_switch", videoSwitch);
        m.put("package_name", packageName);
        m.put("pic_id", ApiServer.urlOf("IMAGE") + "/game/" + key + ".png");
        return m;
    }
}

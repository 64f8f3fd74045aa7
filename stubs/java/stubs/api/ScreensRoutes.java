/*
 * Stand-in routes of the streamer's tools on the API stand-in (see ApiServer): the fans-group link
 * (GAME_TOGETHER_PUT/GET/DEL), the user's short videos and the live's sub-screen video (FEEDS,
 * GAME_SUBSCREEN_OPER, GAME_GET_SUBSCREEN_VIDEO), the king card (GAME_CARD_CONFIG, GAME_CARD_PUSH),
 * the motorcade (GAME_MOTOR_INFO, GAME_MOTOR_USERS, GAME_PASSENGERS) and charging (PAYMENT_INFO,
 * PAYMENT_CREATE, PAYMENT_STATUS_NOTIFY; orders stay unpaid). The motorcade's room
 * commands (open, close, modify, kick, invite, clear) reach the message server stand-in
 * (stubs.msg.MessageServer); a watcher here applies them to the same state and answers with the
 * room messages the app listens for ("ack" and "upd"). All state is kept in memory, per user.
 */
package stubs.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.msg.MessageServer;

public class ScreensRoutes {

    /** The options of each king-card list: card_key (label) and key_code. */
    static final String[][] PURPOSES = {{"上分", "1"}, {"娱乐", "2"}, {"交友", "3"}};
    static final String[][] GRADINGS = {{"青铜", "1"}, {"白银", "2"}, {"黄金", "3"}, {"王者", "4"}};
    static final String[][] AREAS = {{"QQ区", "1"}, {"微信区", "2"}};

    static final String USERS_LIST = "motor_apply";
    static final String SHARE_LIST = "motor_share";

    private static final Map<Integer, String> fansUrls = new ConcurrentHashMap<>();
    private static final Map<Integer, List<Map<String, Object>>> feeds = new ConcurrentHashMap<>();
    private static final Map<Integer, Long> subScreens = new ConcurrentHashMap<>();
    private static final Map<Integer, Map<String, Object>> kingCards = new ConcurrentHashMap<>();
    private static final Map<Integer, Motor> motors = new ConcurrentHashMap<>();
    private static Thread commandWatcher;
    /** The charge products: id, diamonds, price in cents. */
    static final int[][] PRODUCTS = {{1, 60, 600}, {2, 300, 3000}};
    private static final Map<String, String> orders = new ConcurrentHashMap<>();

    static {
        // ctime in milliseconds, as the app reads it
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 3; i++) {
            addFeed(AccountRoutes.DEFAULT_UID, 100 + i, "短视频 " + i, now - 3600 * 1000L * i);
        }
    }

    /** One streamer's motorcade. */
    static class Motor {
        String title = "";
        String price = "10";
        String state = "close";
        final int limitSeats = 4;
        String motorId = "1";
        String liveId = "";
        final List<Map<String, Object>> applicants = new ArrayList<>();
        final List<Map<String, Object>> passengers = new ArrayList<>();
    }

    public static void install(ApiServer s) {
        s.route("GAME_TOGETHER_PUT", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int uid = AccountRoutes.checkSession(r);
                String url = r.param("fans_url");
                if (url == null || !url.startsWith("http")) {
                    throw new ApiServer.ApiError(1001, "fans_url is no link");
                }
                fansUrls.put(uid, url);
                return null;
            }
        });
        s.route("GAME_TOGETHER_GET", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                AccountRoutes.checkSession(r);
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("fans_url", fansUrls.get(r.intParam("anchor", 0)));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("result", result);
                return m;
            }
        });
        s.route("GAME_TOGETHER_DEL", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int uid = AccountRoutes.checkSession(r);
                String saved = fansUrls.get(uid);
                if (saved == null || !saved.equals(r.param("url"))) {
                    throw new ApiServer.ApiError(1002, "no such fans link");
                }
                fansUrls.remove(uid);
                return null;
            }
        });
        s.route("FEEDS", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                AccountRoutes.checkSession(r);
                int owner = r.intParam("owner_uid", 0);
                long before = r.param("start_time") == null ? 0 : Long.parseLong(r.param("start_time"));
                int limit = r.intParam("limit", 10);
                List<Map<String, Object>> page = new ArrayList<>();
                List<Map<String, Object>> all = feedsOf(owner);
                boolean more = false;
                synchronized (all) {
                    for (Map<String, Object> f : all) {
                        if (before > 0 && (Long) f.get("ctime") >= before) {
                            continue;
                        }
                        if (page.size() == limit) {
                            more = true;
                            break;
                        }
                        page.add(f);
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("feeds", page);
                m.put("has_more", more);
                m.put("timestamp", page.isEmpty() ? before : page.get(page.size() - 1).get("ctime"));
                return m;
            }
        });
        s.route("GAME_SUBSCREEN_OPER", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int uid = AccountRoutes.checkSession(r);
                long feedId = Long.parseLong(r.param("feedid") == null ? "0" : r.param("feedid"));
                int oper = r.intParam("oper_type", 0);
                if (oper == 1) {
                    if (findFeed(uid, feedId) == null) {
                        throw new ApiServer.ApiError(1003, "no such feed");
                    }
                    subScreens.put(uid, feedId);
                } else if (oper == 2) {
                    subScreens.remove(uid);
                } else {
                    throw new ApiServer.ApiError(1004, "unknown oper_type");
                }
                return null;
            }
        });
        s.route("GAME_GET_SUBSCREEN_VIDEO", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                AccountRoutes.checkSession(r);
                int anchor = r.intParam("anchor", 0);
                List<Map<String, Object>> list = new ArrayList<>();
                Long feedId = subScreens.get(anchor);
                if (feedId != null && findFeed(anchor, feedId) != null) {
                    list.add(findFeed(anchor, feedId));
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("feeds", list);
                m.put("has_more", false);
                return m;
            }
        });
        s.route("GAME_CARD_CONFIG", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int uid = AccountRoutes.checkSession(r);
                Map<String, Object> saved = kingCards.get(uid);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("purpose", options(PURPOSES, saved == null ? null : saved.get("purpose")));
                m.put("dan_grading", options(GRADINGS, saved == null ? null : saved.get("dan_grading")));
                m.put("game_area", options(AREAS, saved == null ? null : saved.get("game_area")));
                m.put("card_state", saved == null ? "0" : saved.get("card_state"));
                m.put("discrib", saved == null ? "" : saved.get("discrib"));
                return m;
            }
        });
        s.route("GAME_CARD_PUSH", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int uid = AccountRoutes.checkSession(r);
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("purpose", checkedCode(r, "purpose", PURPOSES));
                card.put("dan_grading", checkedCode(r, "dan_grading", GRADINGS));
                card.put("game_area", checkedCode(r, "game_area", AREAS));
                card.put("card_state", "1".equals(r.param("card_state")) ? "1" : "0");
                String discrib = r.param("discrib") == null ? "" : r.param("discrib");
                if (discrib.length() > 40) {
                    throw new ApiServer.ApiError(1005, "discrib longer than 40");
                }
                card.put("discrib", discrib);
                kingCards.put(uid, card);
                return null;
            }
        });
        s.route("GAME_MOTOR_INFO", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                AccountRoutes.checkSession(r);
                int liveUid = r.intParam("live_uid", 0);
                Motor motor = motorOf(liveUid);
                synchronized (motor) {
                    Map<String, Object> base = new LinkedHashMap<>();
                    base.put("name", "车队");
                    base.put("limit_seats", String.valueOf(motor.limitSeats));
                    base.put("title", motor.title);
                    base.put("price", motor.price);
                    base.put("uid", String.valueOf(liveUid));
                    base.put("state", motor.state);
                    base.put("liveid", motor.liveId);
                    base.put("motor_id", motor.motorId);
                    base.put("help_url", ApiServer.BASE + "/motor/help");
                    List<String> prices = new ArrayList<>();
                    for (int p = 10; p <= 50; p += 10) {
                        prices.add(String.valueOf(p));
                    }
                    base.put("price_list", prices);
                    List<Object> menus = new ArrayList<>();
                    menus.add(menu(USERS_LIST, "申请列表", "motor_users", "true", null));
                    List<Object> extras = new ArrayList<>();
                    extras.add(extra("game_motorcade_qq"));
                    extras.add(extra("game_motorcade_wxfriends"));
                    extras.add(extra("game_motorcade_wechat"));
                    menus.add(menu(SHARE_LIST, "分享", "motor_share", "false", extras));
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("base_info", base);
                    info.put("menu_list", menus);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("motor_info", info);
                    return m;
                }
            }
        });
        s.route("GAME_MOTOR_USERS", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int uid = AccountRoutes.checkSession(r);
                Motor motor = motorOf(uid);
                Map<String, Object> m = new LinkedHashMap<>();
                synchronized (motor) {
                    m.put("infos", USERS_LIST.equals(r.param("listid"))
                            ? new ArrayList<>(motor.applicants) : new ArrayList<>());
                }
                return m;
            }
        });
        s.route("GAME_PASSENGERS", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                AccountRoutes.checkSession(r);
                int liveUid = r.intParam("live_uid", r.uid());
                Motor motor = motorOf(liveUid);
                Map<String, Object> infos = new LinkedHashMap<>();
                synchronized (motor) {
                    infos.put("passengers", new ArrayList<>(motor.passengers));
                    infos.put("limit_seats", String.valueOf(motor.limitSeats));
                    infos.put("liveId", motor.liveId);
                    infos.put("motor_id", motor.motorId);
                    infos.put("title", motor.title);
                    infos.put("price", motor.price);
                    infos.put("uid", String.valueOf(liveUid));
                    infos.put("state", motor.state);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("infos", infos);
                return m;
            }
        });
        s.route("PAYMENT_INFO", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                AccountRoutes.checkSession(r);
                List<Object> payments = new ArrayList<>();
                for (int[] p : PRODUCTS) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", p[0]);
                    m.put("num", p[1]);
                    m.put("gold", p[1]);
                    m.put("pay_money", p[2]);
                    m.put("desc", "");
                    payments.add(m);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("payments", payments);
                return m;
            }
        });
        s.route("PAYMENT_CREATE", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int uid = AccountRoutes.checkSession(r);
                int chargeId = r.intParam("charge_id", 0);
                int[] product = null;
                for (int[] p : PRODUCTS) {
                    if (p[0] == chargeId) {
                        product = p;
                    }
                }
                if (product == null) {
                    throw new ApiServer.ApiError(1007, "no such product");
                }
                String order = uid + "-" + orders.size();
                orders.put(order, "created");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("order", order);
                m.put("price", product[2]);
                m.put("prepayid", "prepay-" + order);
                m.put("data", "out_trade_no=" + order + "&total_fee=" + product[2]);
                return m;
            }
        });
        s.route("PAYMENT_STATUS_NOTIFY", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                AccountRoutes.checkSession(r);
                String order = r.param("order");
                if (order == null || !orders.containsKey(order)) {
                    throw new ApiServer.ApiError(1008, "no such order");
                }
                // the app only reports what the payment service told it; the order stays unpaid
                // here until a payment service confirms it, which no stand-in does
                orders.put(order, "reported " + r.param("result") + "/" + r.param("status"));
                return null;
            }
        });
        startCommandWatcher();
    }

    /** What the app last reported for an order ("created" before any report), or null. */
    public static String orderStateOf(String order) {
        return orders.get(order);
    }

    // ------------------------------------------------------------------ state helpers

    public static void addFeed(int owner, long feedId, String title, long ctime) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("uid", owner);
        f.put("feedId", feedId);
        f.put("title", title);
        f.put("ctime", ctime);
        f.put("content", "{\"cover_url\":\"" + ApiServer.BASE + "/image/feed/" + feedId + ".png\"}");
        f.put("likeCount", 0);
        List<Map<String, Object>> list = feedsOf(owner);
        synchronized (list) {
            list.add(f);
        }
    }

    /** The feed chosen as the sub-screen video of uid's lives, or null. */
    public static Long subScreenOf(int uid) {
        return subScreens.get(uid);
    }

    public static String fansUrlOf(int uid) {
        return fansUrls.get(uid);
    }

    /** A viewer asks to join uid's motorcade (as the viewers' app would). */
    public static void applyForMotor(int liveUid, int uid, String nick) {
        Motor motor = motorOf(liveUid);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", uid);
        u.put("nick", nick);
        u.put("portrait", "");
        u.put("gender", 1);
        u.put("level", 1);
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("state", "0");
        config.put("angel_id", 0);
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("motor_info", config);
        u.put("extra", extra);
        synchronized (motor) {
            motor.applicants.add(u);
        }
    }

    /** The uids on board uid's motorcade. */
    public static List<Integer> passengersOf(int liveUid) {
        Motor motor = motorOf(liveUid);
        List<Integer> ids = new ArrayList<>();
        synchronized (motor) {
            for (Map<String, Object> p : motor.passengers) {
                ids.add((Integer) p.get("id"));
            }
        }
        return ids;
    }

    public static String motorStateOf(int liveUid) {
        return motorOf(liveUid).state;
    }

    private static List<Map<String, Object>> feedsOf(int owner) {
        List<Map<String, Object>> list = feeds.get(owner);
        if (list == null) {
            feeds.putIfAbsent(owner, new ArrayList<Map<String, Object>>());
            list = feeds.get(owner);
        }
        return list;
    }

    private static Map<String, Object> findFeed(int owner, long feedId) {
        List<Map<String, Object>> list = feedsOf(owner);
        synchronized (list) {
            for (Map<String, Object> f : list) {
                if (((Long) f.get("feedId")) == feedId) {
                    return f;
                }
            }
        }
        return null;
    }

    private static List<Object> options(String[][] all, Object selectedCode) {
        List<Object> list = new ArrayList<>();
        for (String[] o : all) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("card_key", o[0]);
            m.put("key_code", o[1]);
            m.put("isSelected", o[1].equals(selectedCode) ? "1" : "0");
            list.add(m);
        }
        return list;
    }

    // The item is {card_key, key_code}; the code must be one of the list's.
    private static String checkedCode(ApiServer.Request r, String name, String[][] all) {
        JSONObject item;
        try {
            item = new JSONObject(r.param(name));
        } catch (Exception e) {
            throw new ApiServer.ApiError(1006, name + " missing");
        }
        String code = item.optString("key_code");
        for (String[] o : all) {
            if (o[1].equals(code)) {
                return code;
            }
        }
        throw new ApiServer.ApiError(1006, name + " has no such option");
    }

    private static Map<String, Object> menu(String listId, String name, String type, String showNums, List<Object> extra) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list_name", name);
        m.put("listid", listId);
        m.put("have_clear", "true");
        m.put("clear_desc", "清空");
        m.put("nobody_desc", "暂无");
        m.put("show_nums", showNums);
        m.put("info_type", type);
        m.put("extra", extra == null ? new ArrayList<>() : extra);
        return m;
    }

    private static Map<String, Object> extra(String where) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("where", where);
        m.put("title", "一起开黑");
        m.put("content", "来上车");
        m.put("share_url", ApiServer.BASE + "/motor/share");
        return m;
    }

    private static Motor motorOf(int liveUid) {
        Motor motor = motors.get(liveUid);
        if (motor == null) {
            motors.putIfAbsent(liveUid, new Motor());
            motor = motors.get(liveUid);
        }
        return motor;
    }

    // ------------------------------------------------------------------ room commands

    private static synchronized void startCommandWatcher() {
        if (commandWatcher != null) {
            return;
        }
        commandWatcher = new Thread(new Runnable() {
            @Override
            public void run() {
                int seen = 0;
                while (true) {
                    try {
                        List<JSONObject> all = MessageServer.commands();
                        for (; seen < all.size(); seen++) {
                            onRoomCommand(all.get(seen));
                        }
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        // a malformed command is skipped
                    }
                }
            }
        }, "screens-motor-commands");
        commandWatcher.setDaemon(true);
        commandWatcher.start();
    }

    /** Applies one motorcade command ("c.kh", cms.tp "liver") and answers it in the room. */
    static void onRoomCommand(JSONObject command) throws Exception {
        JSONObject b = command.optJSONObject("b");
        JSONObject cms = command.optJSONObject("cms");
        if (b == null || cms == null || !"c.kh".equals(b.optString("ev")) || !"liver".equals(cms.optString("tp"))) {
            return;
        }
        int liveUid = Integer.parseInt(command.optString("userid", "0"));
        String liveId = command.optString("liveid");
        Motor motor = motorOf(liveUid);
        String op = cms.optString("op");
        String ack = null;
        String update = null;
        synchronized (motor) {
            motor.liveId = liveId;
            if ("lopec".equals(op)) {
                motor.title = cms.optString("tit");
                motor.price = cms.optString("pri");
                motor.state = "open";
                ack = "liver_open_car";
            } else if ("lcloc".equals(op)) {
                motor.state = "close";
                motor.passengers.clear();
                ack = "liver_close_car";
            } else if ("lmodc".equals(op)) {
                motor.title = cms.optString("tit");
                motor.price = cms.optString("pri");
                ack = "liver_modify_car";
            } else if ("lkicc".equals(op)) {
                removeUser(motor.passengers, cms.optInt("uid"));
                ack = "liver_kick_car";
            } else if ("linvc".equals(op)) {
                Map<String, Object> user = removeUser(motor.applicants, cms.optInt("uid"));
                if (user != null && "open".equals(motor.state) && motor.passengers.size() < motor.limitSeats - 1) {
                    motor.passengers.add(user);
                }
                update = "passengerslist";
            } else if ("lclec".equals(op)) {
                motor.applicants.clear();
                update = "userslist";
            } else {
                return;
            }
        }
        JSONObject item = new JSONObject();
        if (ack != null) {
            item.put("tp", "ack");
            item.put("act", ack);
            item.put("status", new JSONObject().put("dm_error", 0));
        } else {
            item.put("tp", "upd");
            item.put("updc", new JSONObject().put("tpl", update).put("listid", USERS_LIST));
        }
        if (MessageServer.pushRoomMessages(liveId, item) == 0) {
            JSONObject payload = new JSONObject();
            payload.put("b", new JSONObject().put("ev", "s.m"));
            payload.put("liveid", liveId);
            payload.put("ms", new JSONArray().put(item));
            MessageServer.pushToUser(liveUid, payload);
        }
    }

    private static Map<String, Object> removeUser(List<Map<String, Object>> users, int uid) {
        for (int i = 0; i < users.size(); i++) {
            if (((Integer) users.get(i).get("id")) == uid) {
                return users.remove(i);
            }
        }
        return null;
    }
}

/*
 * Stand-in for the account side of the app's API server (see ApiServer): the service-info table
 * (LIVE_SERVICEINFO) that points every endpoint key at this server, the token exchange
 * (USER_ACCOUNT_TOKEN, USER_ACCOUNT_TOKEN_V2), the session check, user profiles and the game
 * business settings of a user, follow relations, room admins and the account totals, and the phone
 * login (USER_PHONE_CODE, USER_PHONE_LOGIN: a code for the RSA-encrypted phone, which the login must
 * bring back; a new phone gets a new user). Users,
 * sessions and tokens live in memory; an app upgrade is offered (LIVE_SERVICEINFO_UPGRADE) once
 * published; one user is logged in at the start (the host-app provider stand-in, stubs.host.HostUserProvider, hands that login on).
 */
package stubs.api;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory account service: static maps hold users, sessions, tokens, follows, admins and
 * balances, and install registers routes that read and change them. The static block seeds user
 * 1001 with 1000 points and logs it in, so checkSession passes for that uid and session from the
 * start. login and logout keep at most one current session, and a phone login replaces it.
 */
public class AccountRoutes {

    /** Every endpoint key the app resolves through the service-info table. */
    static final String[] KEYS = {
            "ACCOMPAYN_SEARCH", "ACCOM_SWITCH", "ADVERTISE_GET", "APPLE_PAY_LOG", "BZ_MEDIAURL",
            "CERTIF_AUTH_PAGE", "CERTIF_GET_SIGNATURE", "CERTIF_USER_INFO", "CHAT_CFG", "CLIENT_LOG_UPLOAD",
            "COMMON_LOG", "CONVERSION_BIND", "CONVERSION_BIND_PHONE", "CONVERSION_BIND_V2",
            "CONVERSION_HISTORY", "CONVERSION_IS_BIND", "CONVERSION_IS_PHONE_BIND", "CONVERSION_LIST",
            "CONVERSION_MONEY", "CONVERSION_POINT2GOLD", "CONVERSION_POINT2GOLD_SWITCH", "CONVERSION_PROP",
            "CONVERSION_PROP_CUSTOM", "CONVERSION_QA", "CONVERSION_RATE", "CONVERSION_RESOURCE",
            "CONVERSION_TOKEN", "CONVERSION_VOICE_CODE", "CRASH_UPLOAD", "DAY_BILL_BOARD_BOARD",
            "DAY_BILL_BOARD_INOUT", "DEL_FEED", "DIAGNOSIS_NET_LIST", "DIALOG_CLICKED", "DIALOG_SHOW_CHECK",
            "DRC_DOWNLOAD", "EVENT_INFO", "EVENT_SHARE", "EVENT_SHARE_CALLBACK", "EVENT_TRIGGER",
            "EVENT_VERIFY_CFG", "EVENT_VERIFY_INFO", "FEEDBACK_REPORT", "FEEDS", "FEED_GATHER",
            "FEED_SETTING", "FEED_VIEW", "FLASH_SCREEN", "GAME_BUSINESS_USERINFO", "GAME_CARD_CONFIG",
            "GAME_CARD_PUSH", "GAME_COVER_UPLOAD", "GAME_DEVICE_DEFECT", "GAME_GET_SUBSCREEN_VIDEO",
            "GAME_KEEPALIVE", "GAME_MOTOR_INFO", "GAME_MOTOR_USERS", "GAME_PASSENGERS", "GAME_SUBSCREEN_OPER",
            "GAME_TOGETHER_DEL", "GAME_TOGETHER_GET", "GAME_TOGETHER_PUT", "GET_APP_CONFIG",
            "GET_FEED_CONFIG", "GET_FEED_RESOURCE", "GET_SDK_MULTIMEDIA_INFO", "GIFT_INFO",
            "GIFT_PACKS_GIFT_ORDER_CREATE", "GIFT_PACKS_INFO", "GIFT_PACKS_RECORD_REPORT", "GIFT_RESOURCE",
            "GPS_LOCATE_UPDATE", "IMAGE", "IMAGE_SCALE", "IMAGE_UPLOAD", "IM_SIGNATURE", "IP_LIST",
            "IP_REFLECT", "LIKE_RESOURCE", "LINK_TIME_GETCONFIG", "LIVE_AGGNEXT", "LIVE_AGGREGATION",
            "LIVE_AGGREGATIONTOP", "LIVE_ANNOUNCEMENT", "LIVE_CFG", "LIVE_CITY_SEARCH", "LIVE_CLASSIFYINDEX",
            "LIVE_COMMON_LOG", "LIVE_CONVERSION_TICKER", "LIVE_FRIENDLIST", "LIVE_GAMELIST",
            "LIVE_GET_ALL_IDS", "LIVE_GET_TOP", "LIVE_HOMEPAGE", "LIVE_HOMEPAGE_NEW", "LIVE_INFO",
            "LIVE_INFOS", "LIVE_KEEPALIVE", "LIVE_LINK_KEEP", "LIVE_LINK_LIST", "LIVE_LINK_NUM",
            "LIVE_NAVIGATION", "LIVE_NEAR_FLOW", "LIVE_NEAR_RECOMMEND", "LIVE_NEXT", "LIVE_NOW_PUBLISH",
            "LIVE_OPER_AUTH", "LIVE_PRE", "LIVE_REPORT", "LIVE_SERVICEINFO", "LIVE_SERVICEINFO_UPGRADE",
            "LIVE_SERVICEINFO_VERIFY", "LIVE_SIMPLE_ALL", "LIVE_SPECIAL", "LIVE_START", "LIVE_STAT",
            "LIVE_STATISTIC", "LIVE_STOP", "LIVE_TICKER", "LIVE_TIPS", "LIVE_TOPICGET", "LIVE_TOPICINDEX",
            "LIVE_TOPICNEXT", "LIVE_UPDATE_INFO", "LIVE_UPDATE_OTHER", "LIVE_USERS", "LOG_BASIC_NRT",
            "LOG_BASIC_NRT_BK", "LOG_BASIC_RT", "LOG_BASIC_RT_BK", "LOG_CLICK_PV_NRT", "LOG_CLICK_PV_NRT_BK",
            "LOG_LIVE_QUALITY_RT", "LOG_LIVE_QUALITY_RT_BK", "LOG_NETWORK_CHECK", "LOG_USER_ACTION_NRT",
            "LOG_USER_ACTION_NRT_BK", "LRC_DOWNLOAD", "MANAGER_ADD", "MANAGER_DEL", "MANAGER_LIST",
            "MEDIA_CONFIG", "MESSAGE_GET", "MESSAGE_GET_SYS", "MESSAGE_SEND", "MESSAGE_SEND_GIFT",
            "MIDAS_CANCEL", "MIDAS_CREATE", "MIDAS_NOTIFY", "MIDAS_QUERY", "MIDAS_SIGNIN", "MY_FEEDS",
            "NICK_SEARCH", "PAYMENT_AGREE", "PAYMENT_CREATE", "PAYMENT_INFO", "PAYMENT_NOTICE",
            "PAYMENT_PAYECO_NOTIFY", "PAYMENT_STATUS_NOTIFY", "PAYMENT_SWITCH", "PAYMENT_WECHAT_NOTIFY",
            "PAY_LOG", "PHONE_SHOW_CONFIG", "PUSH_UPLOAD", "RANK_INFO_PAGE", "RANK_RESOURCE", "RECIVE_STAT",
            "RECIVE_SWITCH", "RECOMMEND_AGGREGATE", "RECORD_CIRCLE", "RECORD_DELETE", "RECORD_INFO",
            "RECORD_JOIN", "RECORD_LIST", "RECORD_NUMBER", "RECORD_USERS", "RECORD_VIEWED_NUMBER",
            "REDPACKET_GAIN", "REDPACKET_HISTORY", "REDPACKET_OPEN", "REPACKET_OPER", "ROOM_BTN_CLICKED",
            "ROOM_BTN_SHOW_CHECK", "SEND_FEED", "SERVICEINFO_LAYOUT", "SYNC_FEEDS", "TAB_TICKER",
            "TAG_RESOURCE", "THEME_SEARCH", "TOPIC_SEARCH", "TOPIC_TICKER", "UA_LINK_INFO", "UPLOAD_TOKEN",
            "USER_ACCOUNT_GUEST_LOGIN", "USER_ACCOUNT_SECRET", "USER_ACCOUNT_TOKEN", "USER_ACCOUNT_TOKEN_V2",
            "USER_ACCOUT", "USER_AUTH_INFO", "USER_BLACK", "USER_BLACKLIST", "USER_BLACKSTAT",
            "USER_CHECK_SESSION", "USER_DELBLACK", "USER_FANS", "USER_HOT_REMAIN", "USER_HOT_UP", "USER_INFO",
            "USER_INKE_VERIFY", "USER_NAME_AUTH", "USER_NOTIFY_BLOCK", "USER_NOTIFY_RECENT",
            "USER_NOTIFY_STAT", "USER_NOTIFY_SWITCH", "USER_NOTIFY_UNBLOCK", "USER_PHONE_BIND",
            "USER_PHONE_CODE", "USER_PHONE_IS_BIND", "USER_PHONE_LOGIN", "USER_RANK", "USER_RECOMMEND",
            "USER_RELATION_BATCH_FOLLOW", "USER_RELATION_FOLLOW", "USER_RELATION_FOLLOWINGS",
            "USER_RELATION_MUTUAL", "USER_RELATION_NUMRELATIONS", "USER_RELATION_RELATION",
            "USER_RELATION_REMOVEFANS", "USER_RELATION_UNFOLLOW", "USER_SEARCH", "USER_SHOW",
            "USER_STATIATIC_CONTRIBUTION", "USER_STATIATIC_HIDE", "USER_STATISTIC_INFO",
            "USER_STATISTIC_INOUT", "USER_UPDATE_INFO", "USER_UPDATE_PROFILE", "USER_WEIBO_BIND",
            "USER_WEIBO_ISBIND", "USER_WEIBO_UNBIND", "VERIFIED_RESOURCE", "VOICE_DOWNLOAD", "VOICE_PUSH_EX",
            "VOICE_PUSH_QA", "VOICE_RECV_EX", "VOICE_RECV_QA", "VOICE_UPLOAD"
    };

    public static final int DEFAULT_UID = 1001;

    /** Seconds a token of USER_ACCOUNT_TOKEN lives. */
    public static final long TOKEN_LIFETIME = 86400;

    private static final Map<Integer, Map<String, Object>> users = new ConcurrentHashMap<>();
    private static final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private static final Map<Integer, String> tokens = new ConcurrentHashMap<>();
    private static final Map<Integer, Map<String, Object>> businessInfo = new ConcurrentHashMap<>();
    private static final Map<Integer, Set<Integer>> followings = new ConcurrentHashMap<>();
    private static final Map<Integer, List<Integer>> admins = new ConcurrentHashMap<>();
    private static final Map<Integer, int[]> accounts = new ConcurrentHashMap<>();
    private static volatile Map<String, Object> upgrade;
    private static final Map<String, String[]> phoneCodes = new ConcurrentHashMap<>();
    private static final Map<String, Integer> phoneUsers = new ConcurrentHashMap<>();
    /**
     * New phone users get ids from 2001 upward, since incrementAndGet starts past 2000, clear of
     * the seeded 1001.
     */
    private static final java.util.concurrent.atomic.AtomicInteger uidSeq = new java.util.concurrent.atomic.AtomicInteger(2000);
    public static final int ADMIN_LIMIT = 5;
    private static volatile int loggedInUid;
    private static volatile String loggedInSession;

    static {
        addUser(DEFAULT_UID, "Streamer", "avatar/1001.png");
        // account returns the stored array itself, so this write sets the balance to {1000 points,
        // 0 gold}.
        account(DEFAULT_UID)[0] = 1000;
        login(DEFAULT_UID);
    }

    public static void install(ApiServer s) {
        s.addKeys(KEYS);
        s.route("LIVE_SERVICEINFO", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                return serviceInfo(ApiServer.get().keys());
            }
        });
        s.route("USER_ACCOUNT_TOKEN", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int uid = checkSession(r);
                String token = UUID.randomUUID().toString().replace("-", "");
                // The new token replaces any earlier one for this uid; logout removes it.
                tokens.put(uid, token);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("token", token);
                m.put("expire", TOKEN_LIFETIME);
                m.put("timestamp", System.currentTimeMillis() / 1000);
                return m;
            }
        });
        s.route("USER_ACCOUNT_TOKEN_V2", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                checkSession(r);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("v2_success", true);
                m.put("v2_server_time", System.currentTimeMillis() / 1000);
                m.put("v2_start_code", UUID.randomUUID().toString().substring(0, 8));
                m.put("v2_expiry", 300);
                m.put("v2_run_code", UUID.randomUUID().toString().substring(0, 8));
                return m;
            }
        });
        s.route("USER_CHECK_SESSION", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                String session = r.param("session");
                Map<String, Object> m = new LinkedHashMap<>();
                // A missing or unknown session counts as expired; unlike checkSession, no uid is
                // compared here.
                m.put("is_expire", session == null || !sessions.containsKey(session));
                return m;
            }
        });
        s.route("USER_INFO", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                Map<String, Object> user = users.get(r.intParam("id", 0));
                if (user == null) {
                    throw new ApiError(1000, "no such user");
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("user", user);
                return m;
            }
        });
        s.route("GAME_BUSINESS_USERINFO", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int id = r.intParam("id", 0);
                if (!users.containsKey(id)) {
                    throw new ApiError(1000, "no such user");
                }
                List<Object> list = new ArrayList<>();
                list.add(businessInfo(id));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("user", list);
                return m;
            }
        });
        s.route("USER_RELATION_FOLLOW", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int me = checkSession(r);
                int id = otherUser(r, me);
                followingsOf(me).add(id);
                return null;
            }
        });
        s.route("USER_RELATION_UNFOLLOW", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int me = checkSession(r);
                followingsOf(me).remove(otherUser(r, me));
                return null;
            }
        });
        s.route("USER_RELATION_RELATION", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int me = checkSession(r);
                int id = r.intParam("id", 0);
                boolean following = followingsOf(me).contains(id);
                boolean followed = followingsOf(id).contains(me);
                Map<String, Object> m = new LinkedHashMap<>();
                // Example: if 1001 follows 2001 and 2001 follows back, the answer is "mutual";
                // only the first gives "following", only the second "befollow", neither "null".
                m.put("relation", following && followed ? "mutual" : following ? "following" : followed ? "befollow" : "null");
                return m;
            }
        });
        s.route("MANAGER_ADD", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int me = checkSession(r);
                int id = otherUser(r, me);
                List<Integer> list = adminsOf(me);
                synchronized (list) {
                    // Adding an id already present does nothing, even at the limit; with five
                    // admins a sixth distinct id fails with 1402.
                    if (!list.contains(id)) {
                        if (list.size() >= ADMIN_LIMIT) {
                            throw new ApiError(1402, "admin limit reached");
                        }
                        list.add(id);
                    }
                }
                return null;
            }
        });
        s.route("MANAGER_DEL", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int me = checkSession(r);
                List<Integer> list = adminsOf(me);
                synchronized (list) {
                    // Integer.valueOf selects remove(Object); a plain int would remove by index
                    // instead.
                    list.remove(Integer.valueOf(r.intParam("id", 0)));
                }
                return null;
            }
        });
        s.route("MANAGER_LIST", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                // the app sends no owner: the list is the asking streamer's
                int owner = r.intParam("id", 0) > 0 ? r.intParam("id", 0) : checkSession(r);
                List<Object> list = new ArrayList<>();
                List<Integer> ids = adminsOf(owner);
                synchronized (ids) {
                    for (Integer id : ids) {
                        // An admin with no stored profile is listed as a map holding only its id.
                        list.add(users.containsKey(id) ? users.get(id) : Collections.singletonMap("id", id));
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("manager", list);
                m.put("limit_count", ADMIN_LIMIT);
                return m;
            }
        });
        s.route("USER_SEARCH", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                checkSession(r);
                String word = r.param("keyWord");
                List<Object> found = new ArrayList<>();
                List<Object> lives = new ArrayList<>();
                // A blank or missing keyword returns both lists empty; a user matches by
                // case-insensitive nick substring or by exact id text.
                if (word != null && !word.trim().isEmpty()) {
                    String w = word.trim().toLowerCase(java.util.Locale.ROOT);
                    for (Map<String, Object> u : users.values()) {
                        if (String.valueOf(u.get("nick")).toLowerCase(java.util.Locale.ROOT).contains(w)
                                || String.valueOf(u.get("id")).equals(w)) {
                            found.add(u);
                        }
                    }
                    // the running lives whose title or streamer's nick holds the text
                    for (LiveRoutes.Live live : LiveRoutes.running()) {
                        // found.contains compares maps by content, so a live also matches when its
                        // streamer's profile was found above.
                        if (String.valueOf(live.name).toLowerCase(java.util.Locale.ROOT).contains(w)
                                || found.contains(users.get(live.uid))) {
                            Map<String, Object> l = new LinkedHashMap<>();
                            l.put("id", live.id);
                            l.put("name", live.name);
                            l.put("creator", users.get(live.uid));
                            l.put("online_users", live.viewers.get());
                            lives.add(l);
                        }
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("users", found);
                m.put("lives", lives);
                return m;
            }
        });
        s.route("USER_PHONE_CODE", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) throws Exception {
                String phone = r.param("phone");
                if (phone == null || phone.isEmpty()) {
                    throw new ApiError(499, "no phone");
                }
                // the app sends the number RSA-encrypted, with random padding each time: keep the plain number
                phone = ConversionRoutes.decrypt(phone);
                String requestId = UUID.randomUUID().toString();
                // %04d pads the code, so 42 becomes "0042"; a new request replaces the phone's
                // previous code and request id.
                String code = String.format("%04d", new java.util.Random().nextInt(10000));
                phoneCodes.put(phone, new String[]{requestId, code});
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("bind", phoneUsers.containsKey(phone));
                m.put("request_id", requestId);
                return m;
            }
        });
        s.route("USER_PHONE_LOGIN", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) throws Exception {
                String phone = r.param("phone") == null ? null : ConversionRoutes.decrypt(r.param("phone"));
                String[] sent = phone == null ? null : phoneCodes.get(phone);
                // Both the request id and the code must match the latest USER_PHONE_CODE reply;
                // the entry is removed next, so a code works once.
                if (sent == null || !sent[0].equals(r.param("request_id")) || !sent[1].equals(r.param("code"))) {
                    throw new ApiError(1102, "wrong code");
                }
                phoneCodes.remove(phone);
                boolean added = false;
                // The class lock keeps two concurrent first logins of one phone from creating two
                // users.
                synchronized (AccountRoutes.class) {
                    if (!phoneUsers.containsKey(phone)) {
                        int uid = uidSeq.incrementAndGet();
                        addUser(uid, "User" + uid, "");
                        phoneUsers.put(phone, uid);
                        added = true;
                    }
                }
                // login ends the current session, so a phone login logs the previous user out.
                login(phoneUsers.get(phone));
                Map<String, Object> m = loginResult();
                m.put("first_login", added);
                m.put("new_add", added);
                m.put("phone", phone);
                return m;
            }
        });
        s.route("LIVE_SERVICEINFO_UPGRADE", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (upgrade != null) {
                    m.put("upgrade", upgrade);
                }
                return m;
            }
        });
        s.route("USER_STATISTIC_INFO", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request r) {
                int[] a = account(checkSession(r));
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("point", a[0]);
                account.put("gold", a[1]);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("account", account);
                return m;
            }
        });
    }

    // The id of another user in the request; 499 for none or oneself.
    private static int otherUser(ApiServer.Request r, int me) {
        int id = r.intParam("id", 0);
        // A missing id reads as 0 and is rejected along with one's own id, so nobody follows or
        // appoints themselves.
        if (id <= 0 || id == me) {
            throw new ApiError(499, "bad user id");
        }
        return id;
    }

    static Set<Integer> followingsOf(int uid) {
        Set<Integer> set = followings.get(uid);
        if (set == null) {
            // putIfAbsent followed by get hands every racing caller the same set.
            followings.putIfAbsent(uid, Collections.synchronizedSet(new LinkedHashSet<Integer>()));
            set = followings.get(uid);
        }
        return set;
    }

    static List<Integer> adminsOf(int uid) {
        List<Integer> list = admins.get(uid);
        if (list == null) {
            admins.putIfAbsent(uid, new ArrayList<Integer>());
            list = admins.get(uid);
        }
        return list;
    }

    /** Points (earned by the streamer) and gold of a user: {point, gold}; change it in place. */
    public static int[] account(int uid) {
        int[] a = accounts.get(uid);
        if (a == null) {
            accounts.putIfAbsent(uid, new int[2]);
            a = accounts.get(uid);
        }
        return a;
    }

    private static class ApiError extends ApiServer.ApiError {
        ApiError(int code, String message) {
            super(code, message);
        }
    }

    // The uid and session of the common query parameters must belong together; 604 otherwise.
    static int checkSession(ApiServer.Request r) {
        Integer uid = r.session() == null ? null : sessions.get(r.session());
        // A valid session sent with a different uid is rejected too.
        if (uid == null || uid != r.uid()) {
            throw new ApiError(604, "session expired");
        }
        return uid;
    }

    static Map<String, Object> serviceInfo(List<String> keys) {
        List<Object> server = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        for (String key : keys) {
            // IMAGE is a prefix that image paths are appended to.
            String url = "IMAGE".equals(key) ? ApiServer.urlOf(key) + "/" : ApiServer.urlOf(key);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("key", key);
            entry.put("url", url);
            server.add(entry);
            all.append(key).append('=').append(url).append(';');
        }
        Map<String, Object> m = new LinkedHashMap<>();
        // The md5 covers every key=url; pair in key order, so it changes whenever a key or url
        // does.
        m.put("md5", md5(all.toString()));
        m.put("logid", "stand-in");
        m.put("server", server);
        m.put("switch", new ArrayList<>());
        return m;
    }

    static String md5(String s) {
        try {
            return md5(s.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // Masking with 0xff and %02x give two lowercase hex digits per byte, 32 characters
                // for MD5.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void addUser(int uid, String nick, String portrait) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", uid);
        u.put("show_uid", String.valueOf(uid));
        u.put("nick", nick);
        u.put("portrait", portrait);
        u.put("gender", 1);
        u.put("level", 1);
        u.put("location", "");
        u.put("description", "");
        users.put(uid, u);
    }

    /** Logs a known user in (as the host app would) with a new session, ending the old one. */
    public static synchronized String login(int uid) {
        if (!users.containsKey(uid)) {
            throw new IllegalArgumentException("no user " + uid);
        }
        logout();
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, uid);
        loggedInUid = uid;
        loggedInSession = session;
        return session;
    }

    /**
     * Offers an upgrade to the app: the package is put on the file host, its MD5 in the reply.
     * mode 1 forces the upgrade, 2 leaves it to the user.
     */
    public static void publishUpgrade(String version, int mode, String desc, byte[] apk) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("version", version);
        u.put("url", InfraRoutes.putFile("upgrade-" + version + ".apk", apk));
        u.put("mode", mode);
        u.put("desc", desc);
        u.put("md5", md5(apk));
        u.put("updatetitle", desc);
        u.put("confirmdesc", "");
        u.put("cancledesc", "");
        upgrade = u;
    }

    /** The last login code sent for a phone (what the user would hear), or null. */
    public static String lastPhoneCode(String phone) {
        String[] c = phoneCodes.get(phone);
        return c == null ? null : c[1];
    }

    public static synchronized void logout() {
        if (loggedInSession != null) {
            sessions.remove(loggedInSession);
            tokens.remove(loggedInUid);
        }
        loggedInUid = 0;
        loggedInSession = null;
    }

    /** The login of the host app: uid and session, or null when nobody is logged in. */
    public static synchronized Map<String, Object> loginResult() {
        if (loggedInSession == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", loggedInUid);
        m.put("session", loggedInSession);
        m.put("first_login", false);
        m.put("new_add", false);
        return m;
    }

    /** The profile of the logged-in user, or null. */
    public static synchronized Map<String, Object> loggedInUser() {
        return loggedInSession == null ? null : users.get(loggedInUid);
    }

    static Map<String, Object> user(int uid) {
        return users.get(uid);
    }

    static synchronized Map<String, Object> businessInfo(int uid) {
        Map<String, Object> b = businessInfo.get(uid);
        if (b == null) {
            b = new LinkedHashMap<>();
            b.put("log_level", 1);
            b.put("mutil_stream", false);
            b.put("mutil_switch", 0);
            businessInfo.put(uid, b);
        }
        return b;
    }
}

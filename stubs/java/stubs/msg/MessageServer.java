/*
 * Stand-in for the message server (user "UA" and room broadcast "SA" connections) that the app's
 * long connection (com.wellara.conn) talks to. It listens on 127.0.0.1:18081 for both kinds of
 * connection and speaks the client's frame format: a 20-byte big-endian header (mark 0x09, version,
 * basic type, cmd, seq, uid, session, rescode, body length) and a JSON body, zlib-compressed on the
 * way down (com.wellara.conn.core.util.Decompressor) and plain on the way up. The command numbers
 * are the client's own (Cmd, SocketCommands).
 *
 * It answers login (with the connection's group id "gid"), subscribe and heartbeats; answers a room
 * command (cmd 21) that it knows with the command's b.ev and b.id, and relays a command that names
 * a "liveid" to that room's subscribers; and pushes the room and user messages that its callers or a
 * test ask it to send. The handshake (encrypted) variant is not served. State is in memory only.
 * Room commands of a viewer: "c.jr" joins a running live (counted as a viewer of the API stand-in's
 * live), "c.pub" relays a chat line to the room's other connections as a "pub" message, and "c.g"
 * sends a gift: its price (the API stand-in's GIFT_INFO) leaves the sender's gold and goes to the
 * live's gold and the streamer's points (stubs.api.AccountRoutes / LiveRoutes); the sender is told
 * the new balance ("iu") and the room sees the gift.
 */
package stubs.msg;

import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.cmd.Cmd;
import com.wellara.conn.core.constants.SessionConstants;
import com.wellara.gamestreaming.socketio.SocketCommands;

import stubs.api.AccountRoutes;
import stubs.api.ApiServer;
import stubs.api.LiveRoutes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;

public final class MessageServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18081;

    /** Room commands (b.ev) that get an answer; any other command goes unanswered. */
    private static final Set<String> ANSWERED = new HashSet<>(Arrays.asList(
            "c.jr", "c.cf", "c.g", "c.br", "c.dr", "c.nr", "c.kh", "c.pub"));

    private static ServerSocket serverSocket;
    private static final List<Session> sessions = new CopyOnWriteArrayList<>();
    private static final Map<Long, Integer> logins = new HashMap<>();
    private static final List<JSONObject> commands = new CopyOnWriteArrayList<>();
    /** The viewers that joined each room: live id -> uid -> the viewer as the room shows it ("from"). */
    private static final Map<String, Map<Long, JSONObject>> members = new ConcurrentHashMap<>();

    private MessageServer() {
    }

    /** Starts listening once; later calls do nothing. */
    public static synchronized void start() {
        if (serverSocket != null) {
            return;
        }
        try {
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new java.net.InetSocketAddress(InetAddress.getByName(HOST), PORT));
            serverSocket = ss;
        } catch (IOException e) {
            throw new IllegalStateException("message server cannot listen on " + HOST + ":" + PORT, e);
        }
        Thread acceptor = new Thread(MessageServer::acceptLoop, "msg-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** "host:port" of this server, as LINK_TIME_GETCONFIG hands it out. */
    public static String address() {
        return HOST + ":" + PORT;
    }

    /** The group id that a login of uid is given. */
    public static String groupOf(long uid) {
        return "g" + uid;
    }

    /** How many times uid has logged in on a user connection. */
    public static synchronized int loginCount(long uid) {
        Integer n = logins.get(uid);
        return n == null ? 0 : n;
    }

    /** Whether some room connection is subscribed to liveId. */
    public static boolean isSubscribed(String liveId) {
        for (Session s : sessions) {
            if (liveId.equals(s.liveId)) {
                return true;
            }
        }
        return false;
    }

    /** Room commands (the bus_buf of cmd 21) received so far, oldest first. */
    public static List<JSONObject> commands() {
        return new ArrayList<>(commands);
    }

    /** Sends payload (a business message, cmd 21) on every user connection of uid. */
    public static int pushToUser(long uid, JSONObject payload) {
        int n = 0;
        for (Session s : sessions) {
            if (s.loggedIn && s.uid == uid && s.send(SocketCommands.commandId.getValue(), 0, 0, payload)) {
                n++;
            }
        }
        return n;
    }

    /** Sends payload to every room connection subscribed to liveId; "liveid" is set if absent. */
    public static int pushToRoom(String liveId, JSONObject payload) {
        return pushToRoom(liveId, payload, -1);
    }

    /** As pushToRoom, leaving out the room connections of exceptUid. */
    private static int pushToRoom(String liveId, JSONObject payload, long exceptUid) {
        try {
            if (!payload.has("liveid")) {
                payload.put("liveid", liveId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        int n = 0;
        for (Session s : sessions) {
            if (liveId.equals(s.liveId) && s.uid != exceptUid
                    && s.send(SocketCommands.commandId.getValue(), 0, 0, payload)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Pushes room messages (the "ms" items: chat "pub", gift "pub" with "gift", join "jr", like
     * "like", admin "ec"/"sys", motorcade "upd", ...) as one "s.m" event to liveId.
     */
    public static int pushRoomMessages(String liveId, JSONObject... items) {
        return pushToRoom(liveId, messages(items));
    }

    // one "s.m" event holding the items
    private static JSONObject messages(JSONObject... items) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("b", new JSONObject().put("ev", "s.m"));
            payload.put("ms", new JSONArray(Arrays.asList(items)));
            return payload;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Map<Long, JSONObject> membersOf(String liveId) {
        Map<Long, JSONObject> m = members.get(liveId);
        if (m == null) {
            members.putIfAbsent(liveId, new ConcurrentHashMap<Long, JSONObject>());
            m = members.get(liveId);
        }
        return m;
    }

    /** A gift of the API stand-in's gift list (GIFT_INFO), or null. */
    private static JSONObject giftOf(int id) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.urlOf("GIFT_INFO")).openConnection();
            try (InputStream in = c.getInputStream()) {
                JSONArray gifts = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .optJSONArray("gifts");
                for (int i = 0; gifts != null && i < gifts.length(); i++) {
                    if (gifts.getJSONObject(i).optInt("id") == id) {
                        return gifts.getJSONObject(i);
                    }
                }
            } finally {
                c.disconnect();
            }
        } catch (IOException | JSONException e) {
            // no gift list: no gift
        }
        return null;
    }

    /** Closes every user connection of uid, as a server restart or network cut would. */
    public static int dropUser(long uid) {
        int n = 0;
        for (Session s : sessions) {
            if (s.loggedIn && s.uid == uid) {
                s.close();
                n++;
            }
        }
        return n;
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
                Session session = new Session(socket);
                sessions.add(session);
                Thread t = new Thread(session::readLoop, "msg-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static synchronized void countLogin(long uid) {
        logins.put(uid, loginCount(uid) + 1);
    }

    static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** One accepted connection: a user connection after login, a room connection after subscribe. */
    private static final class Session {
        private final Socket socket;
        private final OutputStream out;
        private volatile boolean loggedIn;
        private volatile long uid;
        private volatile String liveId;
        private int version = 1;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int mark = in.readUnsignedByte();
                    version = in.readUnsignedShort();
                    in.readUnsignedByte(); // basic type
                    int cmd = in.readUnsignedShort();
                    int seq = in.readUnsignedShort();
                    long frameUid = in.readInt() & 0xffffffffL;
                    in.readInt(); // session
                    in.readUnsignedShort(); // rescode
                    int length = in.readUnsignedShort();
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (mark != ProtocolMessage.MARK.getValue()) {
                        break;
                    }
                    handle(cmd, seq, frameUid, body);
                }
            } catch (IOException | JSONException e) {
                // connection closed or a malformed frame: drop the connection
            }
            close();
        }

        private void handle(int cmd, int seq, long frameUid, byte[] body) throws JSONException {
            JSONObject busBuf = body.length == 0 ? new JSONObject()
                    : new JSONObject(new String(body, StandardCharsets.UTF_8)).optJSONObject("bus_buf");
            if (busBuf == null) {
                busBuf = new JSONObject();
            }
            if (cmd == Cmd.UA_LOGIN.getValue()) {
                uid = frameUid;
                loggedIn = true;
                countLogin(frameUid);
                send(cmd, seq, ok(), new JSONObject().put("gid", groupOf(frameUid)));
            } else if (cmd == Cmd.UA_HEARTBEAT.getValue() || cmd == Cmd.BROADCAST_HEARTBEAT.getValue()) {
                send(cmd, seq, ok(), null);
            } else if (cmd == Cmd.BROADCAST_SUBSCRIBE.getValue()) {
                uid = frameUid;
                liveId = busBuf.optString("liveid", null);
                send(cmd, seq, liveId == null ? 1 : ok(), null);
            } else if (cmd == SocketCommands.commandId.getValue()) {
                onRoomCommand(seq, busBuf);
            }
        }

        private void onRoomCommand(int seq, JSONObject command) throws JSONException {
            commands.add(command);
            JSONObject b = command.optJSONObject("b");
            String ev = b == null ? "" : b.optString("ev");
            String room = command.optString("liveid", null);
            JSONObject result = new JSONObject().put("ev", ev).put("id", b == null ? "" : b.optString("id")).put("err", 0);
            if ("c.jr".equals(ev)) {
                join(room, command, result);
            } else if ("c.pub".equals(ev)) {
                chat(room, command);
            } else if ("c.g".equals(ev)) {
                gift(room, command, result);
            } else if (room != null) {
                for (Session s : sessions) {
                    if (room.equals(s.liveId)) {
                        s.send(SocketCommands.commandId.getValue(), 0, 0, command);
                    }
                }
            }
            if (!ANSWERED.contains(ev)) {
                return;
            }
            JSONObject reply = new JSONObject();
            reply.put("b", result);
            if (room != null) {
                reply.put("liveid", room);
            }
            send(SocketCommands.commandId.getValue(), seq, ok(), reply);
        }

        /** A viewer joins a running live: one more viewer, and the room is told the count. */
        private void join(String room, JSONObject command, JSONObject result) throws JSONException {
            LiveRoutes.Live live = LiveRoutes.live(room);
            if (live == null || !"live".equals(live.state)) {
                result.put("err", -7).put("c", "直播已结束");
                return;
            }
            JSONObject from = command.optJSONObject("from");
            from = (from == null ? new JSONObject() : from).put("id", uid);
            if (membersOf(room).put(uid, from) == null) {
                live.viewers.incrementAndGet();
            }
            pushRoomMessages(room, new JSONObject().put("tp", "usernu").put("n", live.viewers.get()));
        }

        /** A chat line goes to the room's other connections (the sender shows its own). */
        private void chat(String room, JSONObject command) throws JSONException {
            if (room == null) {
                return;
            }
            JSONObject item = new JSONObject().put("tp", "pub").put("c", command.optString("c")).put("from", sender(room));
            pushToRoom(room, messages(item), uid);
        }

        /** A gift to the live's streamer, paid with the sender's gold. */
        private void gift(String room, JSONObject command, JSONObject result) throws JSONException {
            LiveRoutes.Live live = LiveRoutes.live(room);
            JSONObject sent = command.optJSONObject("gift");
            JSONObject gift = sent == null ? null : giftOf(sent.optInt("id"));
            if (live == null || !"live".equals(live.state) || gift == null) {
                result.put("err", -8).put("c", "礼物送不出去");
                return;
            }
            int num = Math.max(1, command.optInt("num", 1));
            int cost = gift.optInt("gold") * num;
            int[] account = AccountRoutes.account((int) uid);
            int balance;
            synchronized (account) {
                if (account[1] < cost) {
                    result.put("err", -10).put("c", "余额不足");
                    return;
                }
                account[1] -= cost;
                balance = account[1];
            }
            int[] streamer = AccountRoutes.account(live.uid);
            synchronized (streamer) {
                streamer[0] += gift.optInt("point") * num;
            }
            live.gold.addAndGet(cost);
            pushToUser(uid, messages(new JSONObject().put("tp", "iu").put("num", balance)));
            gift.put("repeat", sent.optInt("repeat"));
            JSONObject item = new JSONObject().put("tp", "pub").put("c", "送了" + num + "个" + gift.optString("name"))
                    .put("from", sender(room)).put("gift", gift);
            pushRoomMessages(room, item);
        }

        // the sender as the room shows it: as it joined, else its uid alone
        private JSONObject sender(String room) throws JSONException {
            JSONObject from = membersOf(room).get(uid);
            return from != null ? from : new JSONObject().put("id", uid);
        }

        private int ok() {
            return SessionConstants.SUCCESS_RES_CODE.getValue();
        }

        /** Writes one frame; a non-null payload goes compressed. False if the connection is gone. */
        synchronized boolean send(int cmd, int seq, int rescode, JSONObject payload) {
            byte[] body = payload == null ? new byte[0]
                    : compress(payload.toString().getBytes(StandardCharsets.UTF_8));
            try {
                ByteArrayOutputStream frame = new ByteArrayOutputStream(20 + body.length);
                DataOutputStream o = new DataOutputStream(frame);
                o.writeByte(ProtocolMessage.MARK.getValue());
                o.writeShort(version);
                o.writeByte(0);
                o.writeShort(cmd);
                o.writeShort(seq);
                o.writeInt((int) uid);
                o.writeInt(0);
                o.writeShort(rescode);
                o.writeShort(body.length);
                o.write(body);
                out.write(frame.toByteArray());
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}

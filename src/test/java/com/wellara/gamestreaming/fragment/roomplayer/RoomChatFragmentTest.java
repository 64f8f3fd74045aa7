/*
 * Opens RoomPlayerActivity as a second, logged-in viewer would, and checks chat, danmaku and gifts
 * against the account, live and message servers. Setup starts the app and the default streamer's
 * live, logs the viewer in, and waits until the message connection is active in the viewer's
 * group. Teardown destroys the player and restores the default login and the host. open binds the
 * live service and waits until the room counts one viewer and is subscribed. RoomListener
 * subscribes over a raw socket to see what the room relays, and lines reads the chat list by
 * binding each row.
 */
package com.wellara.gamestreaming.fragment.roomplayer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.wellara.conn.core.ProtocolMessage;
import com.wellara.conn.core.cmd.Cmd;
import com.wellara.conn.ua.UaConnection;
import com.wellara.conn.ua.UaConnectionManager;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.StartDriver;
import com.wellara.gamestreaming.activity.RoomPlayerActivity;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.service.ScreenLiveService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.InflaterInputStream;

import stubs.api.AccountRoutes;
import stubs.api.LiveRoutes;
import stubs.msg.MessageServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat page of the room player, as the host opens the player with a live that the streamer
 * started: another user joins the room, chats and sends gifts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RoomChatFragmentTest {

    /**
     * The uid of the logged-in viewer; the listener connections use 4242 and 4243 instead.
     */
    private static final int VIEWER = 3002;

    private Application app;
    private LiveModel live;
    /**
     * Set by open so that restoreHost can pause, stop and destroy the player; it stays null in a
     * test that never reaches open.
     */
    private ActivityController<RoomPlayerActivity> controller;

    @Before
    public void streamerIsLiveAndViewerLoggedIn() throws Exception {
        // The application is loaded lazily for this class, so the host environment is prepared and
        // the application started by hand before any request.
        StartDriver.hostEnvironment(true);
        app = StartDriver.startApplication();
        ApiTestSupport.hostAppAndServiceInfo();
        LiveNetManager net = LiveNetManager.getInstance();
        live = ApiTestSupport.first(net.fetchLiveInfo()).getData();
        // The default user starts a live in the arena tab; this is the live the viewer opens.
        ApiTestSupport.first(net.startLive("arena", "Evening run", live));

        // Adds the viewer account and makes it the host's login.
        AccountRoutes.addUser(VIEWER, "Viewer", "avatar/3002.png");
        AccountRoutes.login(VIEWER);
        // the program reads the new login from the host app, as a new process does
        UserInfoManager.getInstance().setLoginResult(null);
        UserInfoManager.getInstance().setUserModel(null);
        // Both cached values were cleared first, so fetchLoginResult reads the viewer's login
        // instead of keeping the streamer's.
        UserInfoManager.getInstance().fetchLoginResult();
        // Waits for both the connection's move to the viewer's group and a user model with the
        // viewer's id. Checking only one could start the test while the other still belongs to the
        // streamer.
        ApiTestSupport.waitFor(() -> {
            UaConnection c = UaConnectionManager.getConnection();
            UserModel user = UserInfoManager.getInstance().getUserModel();
            return c != null && c.isChannelActive() && MessageServer.groupOf(VIEWER).equals(c.getGroupId())
                    && user != null && user.id == VIEWER;
        });
    }

    @After
    public void restoreHost() {
        // controller is null when open was never reached.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Puts the default user back as the host's login before the host itself is restored.
        AccountRoutes.login(AccountRoutes.DEFAULT_UID);
        StartDriver.restoreHost();
    }

    @Test
    public void chatLineReachesTheRoomAndTheRoomsLinesShow() throws Exception {
        RoomPlayerActivity player = open();
        // The listener subscribes before the send, so it is in the room when the line is relayed.
        RoomListener other = new RoomListener(live.id, 4242);
        try {
            EditText input = player.findViewById(R.id.input);
            input.setText("hello");
            player.findViewById(R.id.send).performClick();

            // The line reaches the room as a pub message. Its text is prefixed with the sender's
            // nickname, and it carries the sender's id and nickname under from.
            ApiTestSupport.waitFor(() -> !other.chats.isEmpty());
            JSONObject relayed = other.chats.get(0);
            assertEquals("Viewer:hello", relayed.getString("c"));
            assertEquals(VIEWER, relayed.getJSONObject("from").getInt("id"));
            assertEquals("Viewer", relayed.getJSONObject("from").getString("nic"));
            // Sending clears the input.
            assertEquals("", input.getText().toString());

            // A line from another user, pushed by the server into the room.
            MessageServer.pushRoomMessages(live.id, new JSONObject("{\"tp\":\"pub\",\"c\":\"Other:hi\",\"from\":{\"id\":4242,\"nic\":\"Other\"}}"));
            RecyclerView list = player.findViewById(R.id.recyclerView);
            // At least two rows: the viewer's own line and the pushed one.
            ApiTestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 2);
            // the own line is echoed once (the room does not send it back), then the other's line
            assertEquals(listOf("hello", "Other:hi"), lines(list));
        } finally {
            other.close();
        }
    }

    @Test
    public void danmakuLineOfTheVideoGoesToTheRoomAndTheList() throws Exception {
        RoomPlayerActivity player = open();
        RoomListener other = new RoomListener(live.id, 4243);
        try {
            EditText danmaku = player.findViewById(R.id.et_danmaku);
            danmaku.setText("gg");
            // onEditorAction with IME_ACTION_SEND is the path the keyboard's send key takes.
            danmaku.onEditorAction(EditorInfo.IME_ACTION_SEND);

            ApiTestSupport.waitFor(() -> !other.chats.isEmpty());
            assertEquals("Viewer:gg", other.chats.get(0).getString("c"));
            // Exactly one relayed line, so the danmaku is not sent twice.
            assertEquals(1, other.chats.size());
            RecyclerView list = player.findViewById(R.id.recyclerView);
            // The room gets "Viewer:gg", but the list shows the bare text "gg".
            assertEquals(listOf("gg"), lines(list));
        } finally {
            other.close();
        }
    }

    @Test
    public void giftIsSentAndCounted() throws Exception {
        // Index 1 of the viewer's account is the coin balance, set to 50. Index 0 of the
        // streamer's account holds the points that a gift adds to.
        AccountRoutes.account(VIEWER)[1] = 50;
        // Read before the gift so the later check is relative to it.
        int streamerPoints = AccountRoutes.account(AccountRoutes.DEFAULT_UID)[0];
        RoomPlayerActivity player = open();

        player.findViewById(R.id.gift).performClick();
        // a frame: the popup's pager lays out its first page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The gift panel is a popup in its own window, so it is found among the window manager's
        // views, not in the activity's tree.
        View panel = windowView(player, R.id.gift_pager);
        TextView balance = panel.findViewById(R.id.tv_gift_balance);
        // "余额：50映币" appears once the panel has loaded the viewer's coins.
        ApiTestSupport.waitFor(() -> "余额：50映币".equals(balance.getText().toString()));
        // the second gift of GIFT_INFO: Cake, 10
        View cake = panel.findViewById(R.id.id_gift2);
        assertEquals("Cake", ((TextView) cake.findViewById(R.id.tv_gift_name)).getText().toString());
        // Cake costs 10: 50 − 10 leaves 40, the live's gold reaches 10, and the streamer's points
        // rise by 10.
        cake.performClick();

        ApiTestSupport.waitFor(() -> "余额：40映币".equals(balance.getText().toString()));
        assertEquals(40, AccountRoutes.account(VIEWER)[1]);
        assertEquals(10, LiveRoutes.live(live.id).gold.get());
        assertEquals(streamerPoints + 10, AccountRoutes.account(AccountRoutes.DEFAULT_UID)[0]);
        RecyclerView list = player.findViewById(R.id.recyclerView);
        ApiTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The gift shows in the chat list as one line naming the sender, the count 1 and the gift.
        assertEquals(listOf("Viewer:送了1个Cake"), lines(list));

        // the Rocket (100) is more than is left: refused, nothing counted
        panel.findViewById(R.id.id_gift3).performClick();
        // The refusal shows as a toast, polled for until it is the latest one.
        ApiTestSupport.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // Balance and gold stay at 40 and 10, so the refused gift changed nothing.
        assertEquals(40, AccountRoutes.account(VIEWER)[1]);
        assertEquals(10, LiveRoutes.live(live.id).gold.get());
    }

    /** The host starts the player with the live; the live service answers its binding. */
    private RoomPlayerActivity open() throws Exception {
        // The service is created here and its binder registered for its component, so the player's
        // bindService connects to this instance.
        ScreenLiveService service = Robolectric.buildService(ScreenLiveService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenLiveService.class),
                service.onBind(new Intent()));
        // The live goes in as the serializable liveModel extra, the same key the hall's tap puts
        // on the player intent.
        Intent intent = new Intent(app, RoomPlayerActivity.class).putExtra("liveModel", (Serializable) live);
        // setup takes the player through create, start, resume and visible; the controller is kept
        // for teardown.
        controller = Robolectric.buildActivity(RoomPlayerActivity.class, intent).setup();
        RoomPlayerActivity player = controller.get();
        // the page has joined the room, and the room connection is subscribed
        ApiTestSupport.waitFor(() -> LiveRoutes.live(live.id).viewers.get() == 1 && MessageServer.isSubscribed(live.id));
        return player;
    }

    private static View windowView(RoomPlayerActivity activity, int id) {
        // Robolectric's window manager shadow keeps every view added to a window, popups included.
        // The first root holding the id is returned, and if none holds it the test fails.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.findViewById(id) != null) {
                return v;
            }
        }
        throw new AssertionError("no window with the view");
    }

    private static List<String> lines(RecyclerView list) {
        List<String> lines = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder of view type 0 is bound at each position and read as a TextView. The
            // check thus sees the text the adapter sets, whatever the list has laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            lines.add(((TextView) holder.itemView).getText().toString());
        }
        return lines;
    }

    private static List<String> listOf(String... items) {
        List<String> list = new ArrayList<>();
        for (String s : items) {
            list.add(s);
        }
        return list;
    }

    /** Another connection of the room: subscribes to the live and keeps the chat lines pushed to it. */
    private static final class RoomListener {
        /**
         * Filled by the reader thread while the test thread polls it, hence the copy-on-write
         * list.
         */
        final List<JSONObject> chats = new CopyOnWriteArrayList<>();
        private final Socket socket;

        RoomListener(String liveId, int uid) throws Exception {
            // Opens a plain socket to the message server and writes one subscribe frame by hand.
            socket = new Socket(MessageServer.HOST, MessageServer.PORT);
            // The body is JSON holding the uid and, under bus_buf, the live id. Its UTF-8 byte
            // length goes in the header.
            byte[] body = new JSONObject().put("uid", uid).put("bus_buf", new JSONObject().put("liveid", liveId))
                    .toString().getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // The header is 20 bytes: the mark (byte 0), a short (1–2), a byte (3), the command
            // short (4–5), a short (6–7), the uid int (8–11), an int (12–15), a short (16–17) and
            // the body length short (18–19). read parses replies at the same offsets.
            out.writeByte(ProtocolMessage.MARK.getValue());
            out.writeShort(1);
            out.writeByte(0);
            out.writeShort(Cmd.BROADCAST_SUBSCRIBE.getValue());
            out.writeShort(1);
            out.writeInt(uid);
            out.writeInt(0);
            out.writeShort(0);
            out.writeShort(body.length);
            out.write(body);
            out.flush();
            // A daemon thread, so a listener left open does not keep the JVM running.
            Thread reader = new Thread(this::read);
            reader.setDaemon(true);
            reader.start();
            // The constructor returns only after the server lists the live as subscribed and this
            // socket has read the subscribe reply.
            ApiTestSupport.waitFor(() -> MessageServer.isSubscribed(liveId) && subscribed);
        }

        /**
         * Written by the reader thread and read by the waiting test thread; volatile makes the
         * write visible across them.
         */
        private volatile boolean subscribed;

        private void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // The loop ends only by an exception, such as end of stream or the socket being
                // closed by close.
                while (true) {
                    byte[] header = new byte[20];
                    in.readFully(header);
                    // Both fields are big-endian shorts: the command at bytes 4–5 and the body
                    // length at 18–19. For example, 0x01 0x2C at 18–19 gives a 300-byte body.
                    int cmd = ((header[4] & 0xff) << 8) | (header[5] & 0xff);
                    byte[] body = new byte[((header[18] & 0xff) << 8) | (header[19] & 0xff)];
                    in.readFully(body);
                    // The reply to the subscription only marks it as done; it holds no chat.
                    if (cmd == Cmd.BROADCAST_SUBSCRIBE.getValue()) {
                        subscribed = true;
                    } else if (body.length > 0) {
                        // Other non-empty bodies are zlib-compressed JSON with an ms array, and
                        // only entries of type pub are kept.
                        byte[] json = new InflaterInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
                        JSONArray ms = new JSONObject(new String(json, StandardCharsets.UTF_8)).optJSONArray("ms");
                        for (int i = 0; ms != null && i < ms.length(); i++) {
                            if ("pub".equals(ms.getJSONObject(i).optString("tp"))) {
                                chats.add(ms.getJSONObject(i));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // closed
            }
        }

        void close() throws IOException {
            // Closing the socket makes the reader's blocked readFully throw, which ends its
            // thread.
            socket.close();
        }
    }
}

/*
 * Tests the user and room connections against MessageServer. setUp waits until the user connection
 * is active and in the uid's group. The tests cover group filtering, room chat becoming a
 * SocketEvent through PublicMessageReceiver, command replies and timeouts, and login again after a
 * drop. Room tests connect through SocketManager and disconnect in finally.
 */
package com.wellara.gamestreaming.socketio;

import com.wellara.conn.MessageDispatcher;
import com.wellara.conn.core.observer.MessageObserver;
import com.wellara.conn.core.observer.ObserverHelper;
import com.wellara.conn.message.MessageSender;
import com.wellara.conn.message.OutgoingMessage;
import com.wellara.conn.message.SendCallback;
import com.wellara.conn.ua.UaConnection;
import com.wellara.conn.ua.UaConnectionManager;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.core.room.RoomManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.event.socket.SocketEvent;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.socketio.message.PublicMessageReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import stubs.msg.MessageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The long connections against the message server stand-in, started the way the app starts them:
 * the application configures them, the login opens the user connection (hosts from
 * LINK_TIME_GETCONFIG), a live subscribes its room with PublicMessageReceiver as the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageConnectionTest {

    /**
     * Read in setUp and used to address pushes, drops and login counts.
     */
    private int uid;

    /** Reads SocketEvent as the float window's presenter does. */
    public static class EventRecorder {
        final List<SocketEvent> events = new CopyOnWriteArrayList<>();

        /**
         * EventBus 2 delivers to onEvent on the thread that posts the event.
         */
        public void onEvent(SocketEvent event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        uid = UserInfoManager.getInstance().getUid();
        // The login is asynchronous, so every test starts only once the channel is active and
        // joined to the uid's group.
        ApiTestSupport.waitFor(() -> {
            UaConnection c = UaConnectionManager.getConnection();
            return c != null && c.isChannelActive() && MessageServer.groupOf(uid).equals(c.getGroupId());
        });
    }

    @Test
    public void userConnectionGetsOnlyTheMessagesOfItsGroup() throws Exception {
        List<JSONObject> received = new CopyOnWriteArrayList<>();
        MessageObserver observer = new MessageObserver() {
            @Override
            public void onMessage(JSONObject body) {
                received.add(body);
            }

            @Override
            public void update(Observable o, Object arg) {
                // The Observable callback is passed to ObserverHelper.dispatchUpdate.
                ObserverHelper.dispatchUpdate(this, o, arg);
            }
        };
        MessageDispatcher.getInstance().addMessageObserver(observer);
        try {
            // Only the second push carries the user's own group id, so only n 2 should arrive.
            MessageServer.pushToUser(uid, new JSONObject().put("gid", "someone-else").put("n", 1));
            MessageServer.pushToUser(uid, new JSONObject().put("gid", MessageServer.groupOf(uid)).put("n", 2));
            ApiTestSupport.waitFor(() -> !received.isEmpty());
            assertEquals(1, received.size());
            assertEquals(2, received.get(0).getInt("n"));
        } finally {
            // The observer is removed so the dispatcher singleton keeps no test observer.
            MessageDispatcher.getInstance().removeMessageObserver(observer);
        }
    }

    @Test
    public void roomChatBecomesTheEventTheFloatWindowReads() throws Exception {
        // Room L100 is joined with 0 and with PublicMessageReceiver as the callback.
        SocketManager.getInstance().connect("L100", 0, PublicMessageReceiver.getInstance(), null);
        ApiTestSupport.waitFor(() -> MessageServer.isSubscribed("L100"));
        EventRecorder subscriber = new EventRecorder();
        List<SocketEvent> events = subscriber.events;
        EventBus.getDefault().register(subscriber);
        try {
            JSONObject chat = new JSONObject("{\"tp\":\"pub\",\"c\":\"hi\",\"from\":{\"id\":7,\"nic\":\"bob\",\"lvl\":3}}");
            MessageServer.pushRoomMessages("L100", chat);
            ApiTestSupport.waitFor(() -> !events.isEmpty());
            // Type 1 is what the receiver gives this pub message; content and nick come from c and
            // from.nic.
            assertEquals(1, events.get(0).packet.type);
            assertEquals("hi", events.get(0).packet.content);
            assertEquals("bob", events.get(0).packet.user.nick);
        } finally {
            EventBus.getDefault().unregister(subscriber);
            SocketManager.getInstance().disconnect();
        }
    }

    @Test
    public void roomCommandGetsItsReplyAndAnUnansweredOneTimesOut() throws Exception {
        // L200 is joined with 1 here, where the chat test used 0.
        SocketManager.getInstance().connect("L200", 1, PublicMessageReceiver.getInstance(), null);
        ApiTestSupport.waitFor(() -> MessageServer.isSubscribed("L200"));
        String done = RuntimeEnvironment.getApplication().getString(R.string.room_roomuser_forbidchat_success);
        try {
            RoomManager.forbidChat(42);
            // The success toast shows that the forbid command got its reply.
            ApiTestSupport.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
            List<JSONObject> commands = MessageServer.commands();
            JSONObject sent = commands.get(commands.size() - 1);
            // The last command sent has event c.cf in its body b and target 42.
            assertEquals("c.cf", sent.getJSONObject("b").getString("ev"));
            assertEquals(42, sent.getInt("to"));
        } finally {
            SocketManager.getInstance().disconnect();
        }

        // The arrays give the anonymous callback writable slots, since captured locals must be
        // effectively final.
        int[] failure = {0};
        JSONObject[] reply = {null};
        JSONObject unknown = new JSONObject().put("b", new JSONObject().put("ev", "c.unknown"));
        // The server does not answer the unknown event, so the send can only fail.
        new MessageSender().send(OutgoingMessage.create(SocketCommands.commandId, unknown)
                .setCallback(new SendCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        reply[0] = response;
                    }

                    @Override
                    public void onFailure(int code, Throwable cause) {
                        failure[0] = code;
                    }
                }).build());
        ApiTestSupport.waitFor(() -> failure[0] != 0);
        // The unanswered command fails with code -3, and onSuccess is never called.
        assertEquals(-3, failure[0]);
        assertNull(reply[0]);
    }

    @Test
    public void userConnectionLogsInAgainAfterTheServerDropsIt() throws Exception {
        // The count is recorded before the drop so that a new login shows as an increase.
        int logins = MessageServer.loginCount(uid);
        assertEquals(1, MessageServer.dropUser(uid));
        // Recovery needs a new login, an active channel and the same group again.
        ApiTestSupport.waitFor(() -> {
            UaConnection c = UaConnectionManager.getConnection();
            return MessageServer.loginCount(uid) > logins && c.isChannelActive()
                    && MessageServer.groupOf(uid).equals(c.getGroupId());
        });
    }
}

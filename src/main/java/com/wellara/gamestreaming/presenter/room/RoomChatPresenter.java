package com.wellara.gamestreaming.presenter.room;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.core.gift.GiftInfoManager;
import com.wellara.gamestreaming.core.room.RoomManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.account.UserAccountResultModel;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.event.room.UserAccountEvent;
import com.wellara.gamestreaming.event.socket.CodeHolder;
import com.wellara.gamestreaming.fragment.roomplayer.RoomChatFragment;
import com.wellara.gamestreaming.model.account.request.ReqUserStatisticInfoParam;
import com.wellara.gamestreaming.model.event.DanmakuEvent;
import com.wellara.gamestreaming.model.event.MessageEvent;
import com.wellara.gamestreaming.socketio.SocketManager;
import com.wellara.gamestreaming.socketio.message.PublicMessageManager;
import com.wellara.gamestreaming.socketio.message.PublicMessageReceiver;
import com.wellara.gamestreaming.socketio.message.SocketMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The room's chat: joins the room of the live the player was opened with, sends the viewer's
 * lines to it, and keeps the lines shown in the list (the viewer's own, echoed locally, and the
 * room's chat and gift messages). It also loads the gift list and the viewer's account.
 */
public class RoomChatPresenter implements PublicMessageManager.MessageListener {
    private static final String TAG = "RoomChatPresenter";

    private final RoomChatFragment view;
    private final List<String> messages = new ArrayList<>();
    private UserAccountResultModel.Account account;
    private String joinedLiveId;

    public RoomChatPresenter(RoomChatFragment view) {
        this.view = view;
    }

    public void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PublicMessageManager.getInstance().setMessageListener(this);
        joinRoom();
        GiftInfoManager.getInstance().fetchGiftInfo(false);
        loadAccount();
    }

    public void start() {
        view.showMessages(messages);
    }

    /** Sends a chat line ("name:text") to the room on the room connection. */
    public void sendMessage(String text) {
        LiveModel live = PublicMessageReceiver.getInstance().liveModel;
        if (live == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("b", RoomManager.buildEventJson("", "c.pub"));
            json.put("liveid", live.id);
            json.put("c", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameLogger.debug(TAG, "sendMessage:json:" + json);
        SocketManager.getInstance().routeMessage(json);
    }

    /**
     * Joins the room of the live the host activity was started with ("liveModel"): the room
     * command "c.jr" with the live id, its slot and the viewer, once per live. The room's
     * connection itself is subscribed by the live service the activity binds.
     */
    private void joinRoom() {
        FragmentActivity activity = view.getActivity();
        LiveModel live = activity == null ? null
                : (LiveModel) activity.getIntent().getSerializableExtra("liveModel");
        if (live == null || TextUtils.equals(live.id, joinedLiveId)) {
            return;
        }
        joinedLiveId = live.id;
        PublicMessageReceiver.getInstance().liveModel = live;
        UserModel user = UserInfoManager.getInstance().getUserModel();
        JSONObject json = new JSONObject();
        try {
            json.put("b", RoomManager.buildEventJson("", "c.jr"));
            json.put("liveid", live.id);
            json.put("slot", live.slot);
            JSONObject from = new JSONObject();
            from.put("id", UserInfoManager.getInstance().getUid());
            if (user != null) {
                from.put("nic", user.nick);
                from.put("ptr", user.portrait);
                from.put("lvl", user.level);
            }
            json.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameLogger.debug(TAG, "joinRoom:json:" + json);
        SocketManager.getInstance().routeMessage(json);
    }

    private void loadAccount() {
        SecureRequest.request(new ReqUserStatisticInfoParam(), new GenericResponser<>(UserAccountResultModel.class),
                new HttpCallback<GenericResponser<UserAccountResultModel>>() {
                    @Override
                    public void onSuccess(GenericResponser<UserAccountResultModel> result) {
                        if (result.getData() != null && result.getData().account != null) {
                            account = result.getData().account;
                            EventBus.getDefault().post(new UserAccountEvent(account));
                        }
                    }

                    @Override
                    public void onError(int errType, String error) {
                    }
                }, (byte) 0).subscribe();
    }

    /** Chat, gift and red-packet messages of the room (PublicMessageManager.publish). */
    @Override
    public void onMessage(SocketMessage message) {
        String line = message.content;
        // a gift's text does not name its sender; this version's chat lines do ("name:text")
        if (message.type == 10 && message.user != null) {
            line = message.user.nick + ":" + message.content;
        }
        if (!TextUtils.isEmpty(line) && isShown()) {
            addLine(line);
        }
    }

    /** The local echo of a line the viewer sent (chat page or the video's danmaku input). */
    public void onEventMainThread(MessageEvent event) {
        if (event.message != null && isShown()) {
            addLine(event.message.content);
        }
    }

    /** A line typed in the video's danmaku input goes to the room like one of the chat page. */
    public void onEventMainThread(DanmakuEvent event) {
        if (event.message != null && isShown()) {
            sendMessage(userName() + ":" + event.message.content);
        }
    }

    /** The room reported the viewer's new balance ("iu"), e.g. after a gift. */
    public void onEventMainThread(CodeHolder holder) {
        if (!isShown()) {
            return;
        }
        if (account == null) {
            account = new UserAccountResultModel.Account();
        }
        account.gold = holder.code;
        EventBus.getDefault().post(new UserAccountEvent(account));
    }

    private void addLine(String line) {
        messages.add(line);
        view.refreshChat();
    }

    // false once the page has left its activity for good; it then stops listening
    private boolean isShown() {
        if (view.getActivity() == null) {
            EventBus.getDefault().unregister(this);
            return false;
        }
        return true;
    }

    // the name the chat page puts before a line
    private static String userName() {
        UserModel user = UserInfoManager.getInstance().getUserModel();
        if (user == null) {
            return "";
        }
        return TextUtils.isEmpty(user.nick) ? "用户" + UserInfoManager.getInstance().getUid() : user.nick;
    }
}

/*
 * Turns chat-room JSON batches into SocketMessage objects and routes each by its type code.
 * handleMessage reads the "ms" array, parses each entry and passes every non-null result to
 * dispatchMessage, whose switch sends some types to the single MessageListener through publish and
 * most to EventBus as wrapper events such as SocketEvent, CountHolder or BarrageModel. The
 * listener is held weakly, so the caller must keep its own strong reference or messages for it are
 * dropped. canReceiveGift gates the like event, and the room-state path also writes into
 * PublicMessageReceiver.
 */
package com.wellara.gamestreaming.socketio.message;

import android.text.TextUtils;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.event.text.EmptyToken;
import com.wellara.gamestreaming.event.text.LabelHolder;
import com.wellara.gamestreaming.event.text.TextHolder;
import com.wellara.gamestreaming.event.socket.CodeHolder;
import com.wellara.gamestreaming.event.socket.CountHolder;
import com.wellara.gamestreaming.event.socket.SocketAck;
import com.wellara.gamestreaming.event.socket.SocketEvent;
import com.wellara.gamestreaming.event.socket.SocketRequest;
import com.wellara.gamestreaming.event.socket.UserEntry;
import com.wellara.gamestreaming.entity.room.BarrageModel;
import com.wellara.gamestreaming.param.CardKeyParam;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天室消息管理
 **/
public class PublicMessageManager {
    private static final String TAG = "PublicMessageManager";
    private static PublicMessageManager instance;
    /**
     * Null until setMessageListener runs; publish delivers only while the referent is still
     * reachable.
     */
    private WeakReference<MessageListener> listener;
    /**
     * When false, type 2 likes pass nothing to EventBus post. Type 10 messages still reach the
     * listener and the SocketAck step.
     */
    public boolean canReceiveGift = true;

    public interface MessageListener {
        void onMessage(SocketMessage message);
    }

    public static PublicMessageManager getInstance() {
        synchronized (PublicMessageManager.class) {
            if (instance == null) {
                instance = new PublicMessageManager();
            }
        }
        return instance;
    }


    private PublicMessageManager() {
    }

    /**
     * Replaces any earlier listener; only one is kept at a time.
     */
    public void setMessageListener(MessageListener messageListener) {
        listener = new WeakReference<>(messageListener);
    }

    /**
     * Calls the listener synchronously on the caller's thread; when no live listener exists the
     * message is only logged and dropped.
     */
    public void publish(SocketMessage message) {
        if (canNotifyRefresh()) {
            GameLogger.verbose(TAG, "save:可以刷新");
            // The referent is read again and null-checked because the weak reference can be
            // cleared after canNotifyRefresh returned true.
            MessageListener current = listener.get();
            if (current != null) {
                current.onMessage(message);
            }
        } else {
            GameLogger.verbose(TAG, "save:不可以刷新");
        }
    }

    private void dispatchMessage(SocketMessage message) {

        // Unknown types fall to default and are ignored. Example: type 1 reaches the listener and
        // posts SocketEvent then SocketRequest, while type 3 reaches the listener and posts only
        // SocketEvent.
        switch (message.type) {
            case 1:
                GameLogger.verbose(TAG, "handleMsg:公聊消息_系统消息");
                publish(message);
                EventBus.getDefault().post(new SocketEvent(message));
                EventBus.getDefault().post(new SocketRequest(message));
                break;
            case 2:
                GameLogger.verbose(TAG, "handleMsg:房间lik-点赞");
                // Type 2 is not published to the listener; it reaches EventBus only through
                // handleGiftReceived.
                handleGiftReceived(message);
                break;
            case 3:
                GameLogger.verbose(TAG, "handleMsg:公聊消息_系统消息");
                publish(message);
                EventBus.getDefault().post(new SocketEvent(message));
                break;
            case 16:
                handleUserEnter(message);
                break;
            case 14:// 弹幕消息
                handleBarrage(message);
                break;
            case 10:// 礼物消息
                GameLogger.verbose(TAG, "handleMsg:礼物消息");
                publish(message);
                handleGiftReceived(message);
                EventBus.getDefault().post(new SocketAck(message));
                break;
            case 17:
                handleRoomState(message);
                break;
            case 13:
                GameLogger.verbose(TAG, "handleMsg:客户端弹窗内容：" + message.content);
                handlePopupMessage(message);
                break;
            case 15:
                GameLogger.verbose(TAG, "handleMsg:客户端弹窗拉黑用户" + message.content);
                // The raw SocketMessage goes to EventBus post here, as in the type 13 popup path.
                // Receivers must check message.type to tell the two apart.
                EventBus.getDefault().post(message);
                break;
            case 5:
                GameLogger.verbose(TAG, "handleMsg:用户数量变动:msg.num:" + message.num);
                EventBus.getDefault().post(new CountHolder(message.num));
                break;
            case 12:
                GameLogger.verbose(TAG, "handleMsg:红包");
                // Type 12 only reaches the listener; nothing is posted to EventBus.
                publish(message);
                break;
            case 18:
                GameLogger.verbose(TAG, "更新用户列表：" + message.content);
                EventBus.getDefault().post(new LabelHolder(message.content));
                break;
            case 19:
                GameLogger.verbose(TAG, "开车更新用户乘客列表：");
                EventBus.getDefault().post(new EmptyToken());
                break;
            case 20:
                GameLogger.debug(TAG, "服务器 ACK消息");
                // ackCode is copied into cardKey and ackTag into keyCode before the CardKeyParam
                // is posted.
                CardKeyParam cardKey = new CardKeyParam();
                cardKey.cardKey = message.ackCode;
                cardKey.keyCode = message.ackTag;
                EventBus.getDefault().post(cardKey);
                break;
            case 21:
                EventBus.getDefault().post(new TextHolder(message.content));
                break;

            default:
                break;
        }

    }

    /**
     * Drops null messages and those with empty content, then posts the SocketMessage itself rather
     * than a wrapper.
     */
    private void handlePopupMessage(SocketMessage message) {
        if (message == null || TextUtils.isEmpty(message.content)) {
            return;
        }
        // 客户端弹窗，传递出去
        EventBus.getDefault().post(message);
    }

    /**
     * Returns at once when canReceiveGift is false. Otherwise only a message with type 2 and
     * action 1 is posted, as a SocketEvent after its content is replaced with the localized liked
     * string; e.g. type 2 with action 0, or any type 10, posts nothing here.
     */
    private void handleGiftReceived(SocketMessage message) {
        GameLogger.debug(TAG, "onGiftReceived:canReceiveGift:" + canReceiveGift);
        if (!canReceiveGift) {
            return;
        }
        if (message.type == 2 && message.action == 1) {
            // This rewrites content on the parsed message object itself, so any other holder of it
            // sees the localized text.
            message.content = StringUtil.getString3(R.string.game_live_liked, new Object[0]);
            message.type = 2;
            EventBus.getDefault().post(new SocketEvent(message));
        }
    }

    /**
     * Messages without a user are dropped; the barrage event carries nick, portrait and rank_veri
     * copied from the user plus the message's content and level.
     */
    private void handleBarrage(SocketMessage message) {
        UserModel user = message.user;
        if (user == null) {
            return;
        }
        String nick = user.nick;
        String content = message.content;
        String portrait = user.portrait;
        int rank_veri = user.rank_veri;

        EventBus.getDefault().post(new BarrageModel(nick, content, portrait, rank_veri, user, message.level));
    }

    /**
     * Requires a message, a user and a non-blank nick; posts UserEntry with the message seq first,
     * then SocketEvent with the whole message.
     */
    private void handleUserEnter(SocketMessage message) {
        if (message == null) {
            return;
        }
        UserModel user = message.user;
        if (user == null) {
            return;
        }
        if (StringUtil.isBlank(user.nick)) {
            return;
        }
        UserEntry entry = new UserEntry(user, message.seq);
        EventBus.getDefault().post(entry);
        EventBus.getDefault().post(new SocketEvent(message));
    }

    /**
     * coinBalance on the PublicMessageReceiver singleton is set before CodeHolder is posted, so it
     * already holds message.state when the event goes out.
     */
    private void  handleRoomState(SocketMessage message) {
        if (message == null) {
            return;
        }
        PublicMessageReceiver.getInstance().coinBalance = message.state;
        EventBus.getDefault().post(new CodeHolder(message.state));
    }

    /**
     * Returns on null json or a missing or empty "ms" array; entries are handled in array order
     * and a null parse result is skipped.
     */
    public void handleMessage(JSONObject json) {
        GameLogger.verbose(TAG, "handleMessage:json:" + json);
        if (json == null) {
            return;
        }
        JSONArray jsonArray = json.optJSONArray("ms");
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }

        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            SocketMessage message = PublicMessageParser.parse(jsonArray.optJSONObject(i));
            GameLogger.verbose(TAG, "handleMessage:" + message);
            if (message != null) {
                dispatchMessage(message);
            }
        }
    }


    /**
     * 判断是否可以刷新
     */
    private boolean canNotifyRefresh() {
        // Either no listener was ever set or its referent has been collected.
        if (listener == null || listener.get() == null) {
            GameLogger.verbose(TAG, "canNotifyMessageRefresh:回调为空");
            return false;
        } else {
            return true;
        }
    }
}

/*
 * Singleton that receives named socket events with JSON data and dispatches them by name. A join
 * result updates the chat-ban and self-user state and posts EventBus events, while server pushes
 * ("s.m", "s.pb") go to PublicMessageManager. Mute notices toggle chatForbidden, and the results
 * of actions started on the client show toasts. The class also holds public, mutable room state
 * that PublicMessageParser writes (frequency limits, config bans, gift effects, gift points). A
 * join failure with an expired session sets a flag that makes the next forced-out notice be
 * dropped.
 */
package com.wellara.gamestreaming.socketio.message;

import android.text.TextUtils;
import android.util.Log;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.event.general.KeyValuePair;
import com.wellara.gamestreaming.event.general.NameHolder;
import com.wellara.gamestreaming.event.general.RetryCounter;
import com.wellara.gamestreaming.event.socket.EmptyEvent;
import com.wellara.gamestreaming.event.socket.IndexHolder;
import com.wellara.gamestreaming.event.socket.MessageHolder;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.socketio.callback.EventCallback;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import java.util.Vector;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 接收普通消息
 */

public class PublicMessageReceiver implements EventCallback {

    private static final String TAG = "PublicMessageReceiver";

    /**
     * Set by onJoinRoom on err -3 and read by onForceOut, which drops one force-out notice and
     * then resets the flag.
     */
    private boolean sessionExpired = false;

    private PublicMessageReceiver() {
        // The host list comes from preferences, with a fallback, and is split on "|": "a:1|b:2"
        // gives two entries. The field is static but is filled in this constructor, so it is set
        // only once getInstance has run.
        hostUrls = AppPreferences.getInstance().getString4("host_url", "203.0.113.10:8081|203.0.113.11:8083").split("\\|");
        GameLogger.debug(TAG, "PublicMessageReceiver:hostUrl:" + hostUrls);
    }

    private static PublicMessageReceiver instance;
    public static String[] hostUrls;

    /**
     * The holder class creates the instance once, during class initialisation; the cached field
     * just keeps that same object.
     */
    public static PublicMessageReceiver getInstance() {
        if (instance == null) {
            instance = SingletonHolder.INSTANCE;
        }
        return instance;
    }

    private static class SingletonHolder {
        private static final PublicMessageReceiver INSTANCE = new PublicMessageReceiver();
    }

    public LiveModel liveModel = null;
    public UserModel currentRoomUser = null;
    public String roomToken = null;
    public String roomName = null;
    public boolean hasRoomInfo = false;
    public UserModel selfUser = null; // 当前登录的用户model
    public boolean joinPending = false;
    public boolean kicked = false;
    public boolean reconnecting = false;
    public String lastError = "";
    public long lastEventTime = -1;

    /**
     * The chat, like and gift limits and ban flags below are written by PublicMessageParser from
     * "lmt" and "cfg" messages.
     */
    public int chatFreq = 0;//发言频率配置
    public boolean likeForbidden = false;
    public int likeFreq = 0;
    public boolean giftForbidden = false;
    public int giftFreq = 0;
    public Vector<Integer> giftEffects = new Vector<Integer>();

    public long lastJoinTime = -1;
    public long lastLeaveTime = -1;
    public boolean chatForbidden = false;
    public boolean roomChatForbidden = false;  // 房间配置中的禁言
    public boolean roomClosed = false;
    /**
     * Raised by PublicMessageParser by each received gift's point value.
     */
    public int giftPoints = 0;//累计收到的礼物点数
    public int coinBalance = 0;
    public boolean audienceMuted = false;
    public boolean isAdmin = false;
    public boolean joinedRoom = false;
    public boolean inviteEnabled = false;

    @Override

    public void onEvent(String event, JSONObject data) {
        // data is dereferenced here before any handler's own null check, so onEvent needs non-null
        // data.
        Log.i("inkegame", data.toString());
        if ("c.jr".equals(event)) {
            GameLogger.debug(TAG, "onMessage:进入房间:json:" + data);
            onJoinRoom(data);
        } else if ("s.m".equals(event)) {
            GameLogger.debug(TAG, "onMessage:服务端推消息过来:json:" + data);
            // "s.m" and "s.pb" take the same path; the manager handles both kinds of push.
            PublicMessageManager.getInstance().handleMessage(data);
        } else if ("s.pb".equals(event)) {
            GameLogger.debug(TAG, "onMessage:服务端发起的一些事件:json:" + data);
            PublicMessageManager.getInstance().handleMessage(data);
        } else if ("s.cf".equals(event)) {
            GameLogger.debug(TAG, "onMessage:禁言:json:" + data);
            chatForbidden = true;
        } else if ("s.ucf".equals(event)) {
            GameLogger.debug(TAG, "onMessge:取消禁言：json:" + data);
            chatForbidden = false;
        } else if ("s.au".equals(event)) {
            GameLogger.debug(TAG, "onMessage:权限通知:json:" + data);
            onAuthNotice(data);
        } else if ("c.cf".equals(event)) {
            GameLogger.debug(TAG, "onMessage:禁言他人成功:json:" + data);
            // A success toast with a fixed resource string; the data of "c.cf" is only logged.
            ToastUtils.show(StringUtil.getString3(R.string.room_roomuser_forbidchat_success, new Object[0]));
        } else if ("c.g".equals(event)) {
            GameLogger.debug(TAG, "onMessage:礼物:json:" + data);
            onGiftResult(data);
        } else if ("s.d".equals(event)) {
            GameLogger.debug(TAG, "onMessage:被强制提出房间:json:" + data);
            onForceOut(data);
        } else if ("s.dr".equals(event)) {
            GameLogger.debug(TAG, "onMessage:私密直播被踢出房间:json:" + data);
            onSecretForceOut(data);
        } else if ("c.br".equals(event)) {
            onBanResult(data);
        } else if ("c.dr".equals(event)) {
            onReduceUserResult(data);
        } else if ("c.nr".equals(event)) {
            onInviteResult(data);
        } else if ("s.gd".equals(event)) {

        }
    }

    private void onReduceUserResult(JSONObject data) {
        if (data == null) return;
        JSONObject body = data.optJSONObject("b");
        if (body == null) return;
        // optInt gives 0 for a missing "err", so a body without "err" is shown as success.
        int err = body.optInt("err");
        if (err == 0) {
            ToastUtils.show(StringUtil.getString3(R.string.reduce_user_success, new Object[0]));
        } else {
            ToastUtils.show(StringUtil.getString3(R.string.operation_failure, new Object[0]));
        }
    }

    private void onInviteResult(JSONObject data) {
        if (data == null) return;
        JSONObject body = data.optJSONObject("b");
        if (body == null) return;
        // Same rule as the reduce result: 0, or a missing "err", shows the success text.
        int err = body.optInt("err");
        if (err == 0) {
            ToastUtils.show("邀请成功");
        } else {
            ToastUtils.show("邀请失败");
        }
    }

    private void onBanResult(JSONObject data) {
        if (data == null) return;
        JSONObject body = data.optJSONObject("b");
        if (body == null) return;
        int err = body.optInt("err");
        // Only err -8 shows the server's "c" text; every other code, including failure codes, is
        // silent.
        if (-8 == err) {
            ToastUtils.show(body.optString("c"));
        }
    }

    private void onGiftResult(JSONObject data) {
        if (data == null) return;
        JSONObject body = data.optJSONObject("b");
        if (body == null) return;
        // Every non-zero code shows the server's "c" text; only 0 is just logged.
        int err = body.optInt("err");
        if (-8 == err) {
            ToastUtils.show(body.optString("c"));
        } else if (-10 == err) {
            ToastUtils.show(body.optString("c"));
        } else if (err == 0) {
            GameLogger.debug(TAG, "送礼成功");
        } else {
            ToastUtils.show(body.optString("c"));
        }
    }

    private void onSecretForceOut(JSONObject data) {
        GameLogger.debug(TAG, "secretForceOut:json:" + data);
        String msg = "";
        if (data != null) msg = data.optString("c");
        // A missing or empty "c" falls back to a fixed notice, so the posted KeyValuePair always
        // carries text.
        if (TextUtils.isEmpty(msg)) {
            msg = "您已经被请出房间";
        }
        GameLogger.debug(TAG, "secretForceOut:" + msg);
        EventBus.getDefault().post(new KeyValuePair("SECRET_FORCE_OUT", msg));
    }

    private void onForceOut(JSONObject data) {
        GameLogger.debug(TAG, "forceOut:json:" + data);
        String msg = "";
        // Checked before the message is built, so the kick that follows an expired-session join
        // failure posts nothing; the flag then clears and the next kick is shown.
        if (sessionExpired) {
            sessionExpired = false;
            return;
        }
        if (data != null) msg = data.optString("c");
        if (TextUtils.isEmpty(msg)) {
            // Without server text the localized kicked-out string is used.
            msg = StringUtil.getString3(R.string.room_live_kickedout, new Object[0]);
        }
        GameLogger.debug(TAG, "forceOut:msg:" + msg);
        EventBus.getDefault().post(new MessageHolder(msg));
    }

    private synchronized void onJoinRoom(JSONObject data) {
        GameLogger.debug(TAG, "joinRoom:json:" + data);

        joinedRoom = true;
        // Refreshing selfUser on each join keeps checkUserLevel comparing against the user who is
        // logged in now.
        getInstance().selfUser = UserInfoManager.getInstance().getUserModel();
        int cf = data.optInt("cf");
        // Only cf == 1 means forbidden; any other value, including a missing key, clears a mute
        // left from before.
        boolean _chatForbidden = 1 == cf;
        int br = data.optInt("br");
        chatForbidden = _chatForbidden;
        String err_msg = StringUtil.getString3(R.string.room_live_error_join_fail, new Object[0]);
        JSONObject body = data.optJSONObject("b");
        // err starts at 0, so a join with no "b" body counts as success. Inside a body a missing
        // "err" defaults to -1 and counts as failure, and err_msg is then the body's "c" or the
        // empty string.
        int err = 0;
        if (body != null) {
            err = body.optInt("err", -1);
            err_msg = body.optString("c", "");
        }
        if (err != 0) {
            // -7 posts "CANT_JOIN_ROOM", -3 marks the session expired and posts "SESSION_EXPIRE"
            // with the message, and any other code is posted raw in an IndexHolder.
            if (-7 == err) {
                EventBus.getDefault().post(new NameHolder("CANT_JOIN_ROOM"));
            } else if (err == -3) { // session失效
                sessionExpired = true;
                EventBus.getDefault().post(new KeyValuePair("SESSION_EXPIRE", err_msg));
            } else {
                EventBus.getDefault().post(new IndexHolder(err));
            }
            return;
        }
        // A successful join posts the "br" value in a RetryCounter first, then an EmptyEvent.
        EventBus.getDefault().post(new RetryCounter(br));
        EventBus.getDefault().post(new EmptyEvent());
    }

    private void onAuthNotice(JSONObject data) {

    }
}

/*
 * Singleton that handles room socket events and builds outgoing room commands. onEvent dispatches
 * by event name: join results, chat bans, gift results, forced exits and operation results update
 * public fields, show toasts or post EventBus events, while server messages go to
 * PublicMessageManager. The static methods build JSON commands, each with a "b" object holding the
 * event name plus other fields and, for motor commands, a "cms" object of tp/op pairs, and send
 * them through SocketManager.routeMessage. isSessionExpired links a failed join to the next forced
 * exit.
 */
package com.wellara.gamestreaming.core.room;

import android.app.Activity;
import android.text.TextUtils;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.event.general.KeyValuePair;
import com.wellara.gamestreaming.event.general.NameHolder;
import com.wellara.gamestreaming.event.general.RetryCounter;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.socketio.SocketManager;
import com.wellara.gamestreaming.socketio.callback.EventCallback;
import com.wellara.gamestreaming.socketio.message.PublicMessageManager;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class RoomManager implements EventCallback {
    /**
     * Filled by the constructor from the "host_url" preference, split on "|"; the built-in default
     * yields two entries.
     */
    public static String[] hostUrls = null;
    public Activity activity;
    public LiveModel liveModel = null;
    public UserModel hostUser = null;
    public String liveId = null;
    public String sessionId = null;
    public boolean joinPending = false;
    public UserModel ownerUser = null;
    public boolean isHost = false;
    public boolean isRecording = false;
    public boolean isMotorOn = false;
    public String roomName = "";
    public long lastJoinTime = -1;
    public int motorIndex = 0;
    public boolean isMotorMode = false;
    public int motorCount = 0;
    public boolean isSilent = false;
    public int roomMode = 0;
    public Vector<Integer> motorUids = new Vector();
    public long lastPullTime = -1;
    public long lastPushTime = -1;
    /**
     * Set from the join result's cf value and switched by s.cf and s.ucf events.
     */
    public boolean isChatForbidden = false;
    public boolean isKicked = false;
    public boolean isAdmin = false;
    public int pendingFlag = 0;
    public int pendingCode = 0;
    public boolean isSecretRoom = false;
    public boolean isOnMotor = false;
    /**
     * Set true on every join result, including failed ones.
     */
    public boolean hasJoinedRoom = false;
    public boolean isLeaving = false;
    /**
     * Set when a join fails with -3; the next s.d force-out is then ignored once and the flag is
     * cleared.
     */
    private boolean isSessionExpired = false;

    /**
     * InstanceHolder builds INSTANCE on first access, which also runs the constructor and reads
     * host_url; the static field then caches it.
     */
    public static RoomManager getInstance() {
        if (instance == null) {
            instance = RoomManager.InstanceHolder.INSTANCE;
        }
        return instance;
    }

    private static RoomManager instance = null;

    private RoomManager() {
        // split takes a regex, so the pipe is escaped; a bare | would split on empty matches.
        hostUrls = AppPreferences.getInstance().getString4("host_url", "203.0.113.10:8081|203.0.113.11:8083").split("\\|");
        GameLogger.debug("RoomManager", "RoomManager:hostUrl:" + hostUrls);
    }

    private static class InstanceHolder {
        private static final RoomManager INSTANCE = new RoomManager();
    }

    @Override
    public void onEvent(String eventName, JSONObject json) {
        // Events are matched by exact name and unknown names are only logged. s.m and s.pb both go
        // to PublicMessageManager, and s.au is only logged.
        GameLogger.debug("RoomManager", "onMessage:event:" + eventName + "json:" + json);
        if ("c.jr".equals(eventName)) {
            GameLogger.debug("RoomManager", "onMessage:进入房间:json:" + json);
            onJoinRoom(json);
        } else if ("s.m".equals(eventName)) {
            GameLogger.debug("RoomManager", "onMessage:服务端推消息过来:json:" + json);
            PublicMessageManager.getInstance().handleMessage(json);
        } else if ("s.pb".equals(eventName)) {
            GameLogger.debug("RoomManager", "onMessage:服务端发起的一些事件:json:" + json);
            PublicMessageManager.getInstance().handleMessage(json);
        } else if ("s.cf".equals(eventName)) {
            GameLogger.debug("RoomManager", "onMessage:禁言:json:" + json);
            isChatForbidden = true;
        } else if ("s.ucf".equals(eventName)) {
            GameLogger.debug("RoomManager", "onMessge:取消禁言：json:" + json);
            isChatForbidden = false;
        } else if ("s.au".equals(eventName)) {
            GameLogger.debug("RoomManager", "onMessage:权限通知:json:" + json);
        } else if ("c.cf".equals(eventName)) {
            GameLogger.debug("RoomManager", "onMessage:禁言他人成功:json:" + json);
            ToastUtils.show(StringUtil.getString3(R.string.room_roomuser_forbidchat_success));
        } else if ("c.g".equals(eventName)) {
            GameLogger.debug("RoomManager", "onMessage:礼物:json:" + json);
            onGiftMessage(json);
        } else if ("s.d".equals(eventName)) {
            GameLogger.debug("RoomManager", "onMessage:被强制提出房间:json:" + json);
            onForceOut(json);
        } else if ("s.dr".equals(eventName)) {
            GameLogger.debug("RoomManager", "onMessage:私密直播被踢出房间:json:" + json);
            onSecretForceOut(json);
        } else if ("c.br".equals(eventName)) {
            onErrorMessage(json);
        } else if ("c.dr".equals(eventName)) {
            onReduceUserResult(json);
        } else if ("c.nr".equals(eventName)) {
            onInviteResult(json);
        }
    }

    /**
     * The result handlers share one shape: null json or a missing "b" object does nothing. err 0
     * is success, and optInt also returns 0 when err is missing, so a missing err counts as
     * success.
     */
    private void onReduceUserResult(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject jsonB = json.optJSONObject("b");
        if (jsonB == null) {
            return;
        }
        int errCode = jsonB.optInt("err");
        if (errCode == 0) {
            ToastUtils.show(StringUtil.getString3(R.string.reduce_user_success));
        } else {
            ToastUtils.show(StringUtil.getString3(R.string.operation_failure));
        }
    }

    private void onInviteResult(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject jsonB = json.optJSONObject("b");
        if (jsonB == null) {
            return;
        }
        int errCode = jsonB.optInt("err");
        if (errCode == 0) {
            ToastUtils.show("邀请成功");
        } else {
            ToastUtils.show("邀请失败");
        }
    }

    /**
     * Only err -8 shows a toast, using the server text in "c"; other codes are ignored.
     */
    private void onErrorMessage(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject jsonB = json.optJSONObject("b");
        if (jsonB == null) {
            return;
        }
        int errCode = jsonB.optInt("err");
        if (-8 == errCode) {
            String errMsg = jsonB.optString("c");
            ToastUtils.show(errMsg);
        }
    }

    /**
     * Every nonzero code, -8, -10 or any other, shows the server's "c" text as a toast; 0 only
     * logs.
     */
    private void onGiftMessage(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject jsonB = json.optJSONObject("b");
        if (jsonB == null) {
            return;
        }

        int errCode = jsonB.optInt("err");
        if (-8 == errCode) {
            String errMsg = jsonB.optString("c");
            ToastUtils.show(errMsg);
            if (activity != null) {
            }

        } else if (-10 == errCode) {
            String errMsg = jsonB.optString("c");
            ToastUtils.show(errMsg);
        } else if (errCode == 0) {
            GameLogger.debug("RoomManager", "送礼成功");
        } else {
            String errMsg = jsonB.optString("c");
            ToastUtils.show(errMsg);
        }
    }

    /**
     * Falls back to a fixed message when json is null or has no "c", and posts the message under
     * the key SECRET_FORCE_OUT.
     */
    private void onSecretForceOut(JSONObject json) {
        GameLogger.debug("RoomManager", "secretForceOut:json:" + json);
        String msg = "";
        if (json != null) {
            msg = json.optString("c");
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "您已经被请出房间";
        }
        GameLogger.debug("RoomManager", "secretForceOut:" + msg);
        EventBus.getDefault().post(new KeyValuePair("SECRET_FORCE_OUT", msg));
    }

    /**
     * If a -3 join failure set isSessionExpired, this force-out is swallowed and the flag reset,
     * so the SESSION_EXPIRE event posted by onJoinRoom is the only reaction. Otherwise it only
     * logs, falling back to the kicked-out string when "c" is empty.
     */
    private void onForceOut(JSONObject json) {
        GameLogger.debug("RoomManager", "forceOut:json:" + json);
        String msg = "";
        if (isSessionExpired) {
            isSessionExpired = false;
            return;
        }
        if (json != null) {
            msg = json.optString("c");
        }
        GameLogger.debug("RoomManager", "forceOut:msg:" + (TextUtils.isEmpty(msg) ? StringUtil.getString3(R.string.room_live_kickedout) : msg));
    }

    /**
     * Synchronized, so two join results cannot interleave their updates to the shared fields.
     */
    private synchronized void onJoinRoom(JSONObject json) {
        GameLogger.debug("RoomManager", "joinRoom:json:" + json);
        hasJoinedRoom = true;

        // Records the current user as ownerUser on every join result, successful or not.
        getInstance().ownerUser = UserInfoManager.getInstance().getUserModel();
        int cf = json.optInt("cf");
        // cf 1 bans chat; any other value, or a missing cf (which optInt reads as 0), allows it.
        isChatForbidden = 1 == cf ? true : false;

        int roomId = json.optInt("br");
        String defaultErrorMsg = StringUtil.getString3(R.string.room_live_error_join_fail);
        int errCode = 0;
        String errMsg = "";
        // Without a "b" object, errCode stays 0 and the join counts as success. With "b" but no
        // "err", it becomes -1 and matches no branch, so nothing is posted. Example:
        // {"br":12,"b":{"err":-7}} posts CANT_JOIN_ROOM, while {"br":12} posts RetryCounter(12).
        JSONObject err = json.optJSONObject("b");
        if (err != null) {
            errCode = err.optInt("err", -1);
            errMsg = err.optString("c", "");
        }

        if (0 == errCode) {
            EventBus.getDefault().post(new RetryCounter(roomId));
        } else {
            if (-7 == errCode) {
                EventBus.getDefault().post(new NameHolder("CANT_JOIN_ROOM"));
            } else if (-3 == errCode) {
                // Set before posting, so an s.d force-out that follows is skipped by onForceOut.
                isSessionExpired = true;
                EventBus.getDefault().post(new KeyValuePair("SESSION_EXPIRE", errMsg));
            }
        }
    }

    /**
     * Sends a c.cf command naming the target in "to"; a c.cf event coming back is shown as a
     * success toast by onEvent.
     */
    public static void forbidChat(int to) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", buildEventJson("", "c.cf"));
            json.put("to", to);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameLogger.debug("RoomManager", "forbitChat:json:" + json);
        SocketManager.getInstance().routeMessage(json);
    }


    /**
     * Motor commands all use event c.kh with liveid, userid and a cms object whose tp is "liver"
     * and whose op selects the action; here op is lclec with uid as listid. userid is the
     * logged-in user's uid here, while kickOffMotor, updateMotor, openPublicMotor and turnOffMotor
     * take it as a parameter.
     */
    public static void clearMotor(String liveId, String uid) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", buildEventJson("", "c.kh"));
            json.put("liveid", liveId);
            json.put("userid", UserInfoManager.getInstance().getUid());
            JSONObject cms = buildMotorJson("liver", "lclec");
            cms.put("listid", uid);
            json.put("cms", cms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameLogger.debug("RoomManager", "clearMotor:json:" + json);
        SocketManager.getInstance().routeMessage(json);
    }

    /**
     * Same layout as clearMotor with op linvc, adding the invited user in cms.uid.
     */
    public static void inviteOnMotor(String liveId, String uid, int to) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", buildEventJson("", "c.kh"));
            json.put("liveid", liveId);
            json.put("userid", UserInfoManager.getInstance().getUid());
            JSONObject cms = buildMotorJson("liver", "linvc");
            cms.put("listid", uid);
            cms.put("uid", to);
            json.put("cms", cms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameLogger.debug("RoomManager", "inviteOnMotor:json:" + json);
        SocketManager.getInstance().routeMessage(json);
    }


    /**
     * The only motor command that also sets "fw" to "cli" at the top level.
     */
    public static void kickOffMotor(String liveId, String userId, String uid, String to) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", buildEventJson("", "c.kh"));
            json.put("liveid", liveId);
            json.put("userid", userId);
            JSONObject cms = buildMotorJson("liver", "lkicc");
            cms.put("listid", uid);
            cms.put("uid", to);
            json.put("cms", cms);
            json.put("fw", "cli");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameLogger.debug("RoomManager", "kiffOffOnMotor:json:" + json);
        SocketManager.getInstance().routeMessage(json);
    }

    /**
     * updateMotor and openPublicMotor build identical messages except for op (lmodc or lopec),
     * each carrying title in tit and cost in pri as strings.
     */
    public static void updateMotor(String liveId, String userid, String title, String cost) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", buildEventJson("", "c.kh"));
            json.put("liveid", liveId);
            json.put("userid", userid);
            JSONObject cms = buildMotorJson("liver", "lmodc");
            cms.put("tit", title);
            cms.put("pri", cost);
            json.put("cms", cms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameLogger.debug("RoomManager", "turnOnMotor:json:" + json);
        SocketManager.getInstance().routeMessage(json);
    }

    public static void openPublicMotor(String liveId, String userId, String title, String cost) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", buildEventJson("", "c.kh"));
            json.put("liveid", liveId);
            json.put("userid", userId);
            JSONObject cms = buildMotorJson("liver", "lopec");
            cms.put("tit", title);
            cms.put("pri", cost);
            json.put("cms", cms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameLogger.debug("RoomManager", "turnOnMotor:json:" + json);
        SocketManager.getInstance().routeMessage(json);
    }

    /**
     * Sends only the tp/op pair with op lcloc and no extra cms fields.
     */
    public static void turnOffMotor(String liveId, String userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", buildEventJson("", "c.kh"));
            json.put("liveid", liveId);
            json.put("userid", userId);
            JSONObject cms = buildMotorJson("liver", "lcloc");
            json.put("cms", cms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameLogger.debug("RoomManager", "turnOffMotor:json:" + json);
        SocketManager.getInstance().routeMessage(json);
    }

    /**
     * A blank id leaves out the "id" key; every caller here passes "", so the messages carry only
     * ev.
     */
    public static JSONObject buildEventJson(String id, String eventName) {
        JSONObject json = new JSONObject();
        try {
            if (!StringUtil.isBlank(id)) {
                json.put("id", id);
            }
            json.put("ev", eventName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the base of cms; callers add their action-specific fields afterwards.
     */
    public static JSONObject buildMotorJson(String tp, String op) {
        JSONObject cms = new JSONObject();
        try {
            cms.put("tp", tp);
            cms.put("op", op);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cms;
    }
}

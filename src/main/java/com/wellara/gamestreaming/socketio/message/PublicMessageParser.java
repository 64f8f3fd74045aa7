/*
 * Turns one pushed JSON object into a SocketMessage by matching its "tp" string against known
 * values, setting a numeric message type and copying a few short-keyed fields. Some types do not
 * produce a message at all: instead they update shared room state on the PublicMessageReceiver
 * singleton (speech and like frequency limits, chat, like and gift bans, gift effects) or post an
 * EventBus event. The "pub" and "iu" branches also touch that singleton (gift points, coin
 * balance). parseUser and parseGift map nested JSON into models, and checkUserLevel copies a new
 * level of the logged-in user into both the receiver's selfUser and UserInfoManager's model.
 */
package com.wellara.gamestreaming.socketio.message;

import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.event.general.EmptyPayload;
import com.wellara.gamestreaming.entity.room.RoomFreqModel;
import com.wellara.gamestreaming.entity.room.ServerGiftModel;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通消息解析
 */

public class PublicMessageParser {

    private static final String TAG = "PublicMessageParser";

    /**
     * Returns null for null input, a blank or unrecognised "tp", and for the types handled only as
     * side effects ("lmt", "cfg", "end"), so callers must treat null as "nothing to show" rather
     * than an error.
     */
    public static SocketMessage parse(JSONObject jsonObj) {
        GameLogger.debug(TAG, "parse:msJsonObj:" + jsonObj);
        if (jsonObj == null) return null;
        String type = jsonObj.optString("tp"); // 消息title
        GameLogger.debug(TAG, "type:" + type);
        if (StringUtil.isBlank(type)) return null;

        // "ann" messages skip this extra log line; no branch below matches "ann", so they end in
        // the final null.
        if (!"ann".equals(type))
            GameLogger.debug("dbg++++", "parse:msJsonObj:" + jsonObj);

        // 映币变动
        if ("iu".equals(type)) {
            GameLogger.debug(TAG, "parse:映币变动: " + jsonObj.toString());
            SocketMessage message = new SocketMessage();
            message.type = 17;
            try {
                // optInt gives 0 when "num" is missing or not numeric, so the message then carries
                // a state of 0.
                message.state = jsonObj.optInt("num");
            } catch (Exception e) {
                message.state = PublicMessageReceiver.getInstance().coinBalance;
            }
            return message;
        }
        // 公聊变化
        else if ("pp".equals(type)) {
            GameLogger.debug(TAG, "parse:房间公聊:" + jsonObj.toString());

            SocketMessage message = new SocketMessage();
            message.type = 13; // 房间内公聊
            message.content = jsonObj.optString("c");
            return message;
        }
        //公聊或者礼物
        else if ("pub".equals(type)) { // 公聊消息
            GameLogger.debug(TAG, "parse:房间公聊");
            SocketMessage message = new SocketMessage();
            message.type = 1; // 房间内公聊
            message.user = PublicMessageParser.parseUser(jsonObj.optJSONObject("from"));
            PublicMessageParser.checkUserLevel(message.user); // 等级变化
            message.content = jsonObj.optString("c");
            // The "to" value goes into level and the "rcv" value into count; the gift branch below
            // reuses count as the receiver's uid.
            message.level = jsonObj.optInt("to");
            message.count = jsonObj.optInt("rcv");
            // 礼物
            ServerGiftModel giftModel = parseGift(jsonObj.optJSONObject("gift"));
            if (giftModel != null) {
                GameLogger.debug(TAG, "parse:giftModel.name:" + giftModel.name + "giftModel.seq:" + giftModel.seq);
                message.type = 10;
                message.gift = giftModel;
                // Points are added before the self-receiver check, so they are counted even when
                // the message itself is dropped: a gift with point 10 and rcv equal to the own uid
                // raises giftPoints by 10 and parse returns null.
                PublicMessageReceiver.getInstance().giftPoints += giftModel.point;
                if (message.count == UserInfoManager.getInstance().getUid()) return null; //收礼人是自己时不回显
                message.content = jsonObj.optString("c");
                GameLogger.debug(TAG, "parse:礼物消息:message:" + message);
            }
            return message;
        } else if ("bg".equals(type)) { // 弹幕
            GameLogger.debug(TAG, "parse:弹幕");
            SocketMessage message = new SocketMessage();
            message.type = 14; // 弹幕
            message.content = jsonObj.optString("c");
            message.level = jsonObj.optInt("to");
            message.user = parseUser(jsonObj.optJSONObject("from"));
            return message;
        } else if ("jr".equals(type)) { // 进房特效
            GameLogger.debug(TAG, "parse:进房特效");
            SocketMessage message = new SocketMessage();
            message.type = 16; // 进房特效
            // The "eid" value is stored in seq.
            message.seq = jsonObj.optInt("eid");
            message.user = parseUser(jsonObj.optJSONObject("u"));
            return message;
        } else if ("like".equals(type)) { // 赞
            GameLogger.debug(TAG, "parse:点赞");
            SocketMessage message = new SocketMessage();
            message.type = 2; // 赞
            message.user = parseUser(jsonObj.optJSONObject("from"));
            // "id" is stored in flag and "sys" in action; the "from" object becomes the user, as
            // in the chat branch.
            message.flag = jsonObj.optInt("id");
            message.action = jsonObj.optInt("sys");
            return message;
        } else if ("sys".equals(type)) { // 系统消息
            GameLogger.debug(TAG, "parse:系统消息");
            SocketMessage message = new SocketMessage();
            message.type = 3; // 系统消息
            message.content = jsonObj.optString("c");
            return message;
        } else if ("usernu".equals(type)) { // 人数变动
            GameLogger.debug(TAG, "parse:人数变动");
            SocketMessage message = new SocketMessage();
            message.type = 5;
            message.num = jsonObj.optInt("n");
            return message;
        } else if ("rn".equals(type)) { // 红包
            GameLogger.debug(TAG, "parse:红包");
            SocketMessage message = new SocketMessage();
            message.type = 12;
            return message;
        } else if ("lmt".equals(type)) { //发言频率发生变动
            JSONArray lmtsArray = jsonObj.optJSONArray("lmts");
            GameLogger.debug(TAG, "handleSeverPub:发言频率发生变动:lmtsArray:" + lmtsArray);
            // An absent or empty "lmts" array changes nothing, and in every case this branch falls
            // through to the final null.
            if(lmtsArray != null && lmtsArray.length() > 0){
                ArrayList<RoomFreqModel> freqModelList = new ArrayList<>();
                JSONObject freqArrayItem = null;
                // Each array entry becomes a RoomFreqModel holding its "tp" kind and its "lmt"
                // value.
                for (int i=0;i<lmtsArray.length();i++) {
                    try {
                        freqArrayItem = lmtsArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (freqArrayItem != null){
                        RoomFreqModel tmpRoomFreqModel = new RoomFreqModel();
                        tmpRoomFreqModel.tp = freqArrayItem.optString("tp");
                        tmpRoomFreqModel.lmt = freqArrayItem.optInt("lmt");
                        freqModelList.add(tmpRoomFreqModel);
                    }
                }
                GameLogger.debug(TAG, "handleSeverPub:发言频率发生变动:freqModelList:" + freqModelList);

                // Only the "cht" and "lk" kinds are applied, and later entries overwrite earlier
                // ones: [{tp:cht,lmt:3},{tp:cht,lmt:5}] leaves chatFreq at 5. Entries of any other
                // kind are collected but ignored.
                for (RoomFreqModel freqModel : freqModelList) {
                    if ("cht".equals(freqModel.tp)) {
                        PublicMessageReceiver.getInstance().chatFreq = freqModel.lmt;
                    } else if ("lk".equals(freqModel.tp)) {
                        PublicMessageReceiver.getInstance().likeFreq = freqModel.lmt;
                    }
                }
                GameLogger.debug(TAG, "handleSeverPub:发言频率发生变动:chatFreq:" + PublicMessageReceiver.getInstance().chatFreq
                        + "likeFreq:" + PublicMessageReceiver.getInstance().likeFreq);
            }
        } else if ("cfg".equals(type)) {
            JSONArray roomConfigArray = jsonObj.optJSONArray("cfg");
            GameLogger.debug(TAG, "handleSeverPub:房间配置发生变动:roomConfigArray:" + roomConfigArray);
            // Without a "cfg" array nothing changes; otherwise the settings are applied one entry
            // at a time and the branch still ends in the final null.
            if(roomConfigArray == null) return null;
            for (int i=0;i<roomConfigArray.length();i++) {
                JSONObject tmpRoomConfigJsonObject;
                try {
                    tmpRoomConfigJsonObject = roomConfigArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                String dataType = tmpRoomConfigJsonObject.optString("tp");
                // Kinds are matched by suffix and tested in the order chat, like, gift, so any
                // "tp" that ends in "chat" counts as the chat setting.
                if(dataType.endsWith("chat")){
                    PublicMessageReceiver.getInstance().roomChatForbidden = tmpRoomConfigJsonObject.optBoolean("forbid");
                    // A missing "freq" sets chatFreq to 0, because optInt falls back to 0.
                    PublicMessageReceiver.getInstance().chatFreq = tmpRoomConfigJsonObject.optInt("freq");
                }else if (dataType.endsWith("like")){
                    PublicMessageReceiver.getInstance().likeForbidden = tmpRoomConfigJsonObject.optBoolean("forbid");
                }else if (dataType.endsWith("gift")){
                    PublicMessageReceiver.getInstance().giftForbidden = tmpRoomConfigJsonObject.optBoolean("forbid");
                    PublicMessageReceiver.getInstance().giftFreq = tmpRoomConfigJsonObject.optInt("freq");
                    // The effect list is cleared before it is refilled, so it holds only the
                    // latest gift config; an effect that cannot be read as an int is skipped.
                    PublicMessageReceiver.getInstance().giftEffects.clear();
                    JSONArray effectsArray = tmpRoomConfigJsonObject.optJSONArray("effect");
                    if(effectsArray != null){
                        for (int j=0;j<effectsArray.length();j++){
                            int effectId;
                            try {
                                effectId = effectsArray.getInt(j);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }
                            PublicMessageReceiver.getInstance().giftEffects.add(effectId);
                        }
                    }
                }else{
                    GameLogger.debug(TAG, "handleSeverPub:房间配置类型错误");
                }
            }
        } else if("end".equals(type)){ // 直播结束
            GameLogger.debug(TAG, "parse:直播结束");
            // "End of live" is only broadcast here as an EmptyPayload on the default EventBus;
            // parse then returns null.
            EventBus.getDefault().post(new EmptyPayload());
        } else if ("ec".equals(type)) {
            GameLogger.debug(TAG, "parse:拉黑用户:" + jsonObj.toString());
            SocketMessage message = new SocketMessage();
            message.type = 15;
            // The blocked user's "uid" is carried in extra.
            message.extra = jsonObj.optInt("uid");
            return message;
        } else if ("upd".equals(type)) {
            GameLogger.debug("dbg++++", "parse:更新用户列表:" + jsonObj.toString());
            GameLogger.debug(TAG, "parse:更新用户列表:" + jsonObj.toString());
            // The "updc" object decides the message: tpl "userslist" gives type 18 with "listid"
            // as content, and "passengerslist" gives type 19. Any other tpl returns a message
            // whose type is left at its default.
            JSONObject message = jsonObj.optJSONObject("updc");
            if (message == null) return null;
            String tpl =  message.optString("tpl");
            SocketMessage message1 = new SocketMessage();
            if ("userslist".equals(tpl)) {
                message1.type = 18;
                message1.content = message.optString("listid");
            } else if ("passengerslist".equals(tpl)) {
                message1.type = 19;
            }

            return message1;
        } else if ("ack".equals(type)) {
            GameLogger.debug(TAG, "parse" + jsonObj.toString());
            JSONObject jsobj = jsonObj.optJSONObject("status");
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.type = 20;
            socketMessage.ackTag = jsonObj.optString("act");
            // ackCode is the empty string when the "status" object is absent, otherwise its
            // "dm_error" text.
            socketMessage.ackCode = jsobj == null ? "" : jsobj.optString("dm_error");
            return socketMessage;
        }else if ("tip".equals(type)) {
            GameLogger.debug(TAG, "parse" + jsonObj.toString());
            // The tip text comes from "mc", not from "c" as in the other branches.
            String tipString = jsonObj.optString("mc");
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.type = 21;
            socketMessage.content = tipString;
            return socketMessage;
        }
        return null;
    }

    /**
     * 检查user等级变化
     */
    private static void checkUserLevel(UserModel user) {
        // Acts only when the parsed user has the same id as selfUser. selfUser is set in
        // onJoinRoom, so before a room is joined this method only logs.
        if (user != null && PublicMessageReceiver.getInstance().selfUser != null
                && user.id == PublicMessageReceiver.getInstance().selfUser.id) {
            // 自己等级没有变化不刷新
            if (PublicMessageReceiver.getInstance().selfUser.level == user.level) {
                GameLogger.debug(TAG, "checkUserLevel:等级没有变化");
                return;
            }
            // The level is written to selfUser first, so the next message with the same level hits
            // the early return above.
            PublicMessageReceiver.getInstance().selfUser.level = user.level;
            UserModel model = UserInfoManager.getInstance().getUserModel();
            if (null == model) {
                GameLogger.debug(TAG, "checkUserLevel:个人信息为空");
                return;
            }

            // The model from UserInfoManager gets the same level, so other screens that read it
            // see the change.
            model.level = user.level;

        } else {
            GameLogger.debug(TAG, "checkUserLevel:不是自己");
        }
    }

    /**
     * Returns null for a null object; otherwise every field is copied with optInt or optString, so
     * absent numbers become 0 and absent strings become empty.
     */
    public static ServerGiftModel parseGift(JSONObject giftJson) {
        GameLogger.debug(TAG, "parseGift:giftJson:" + giftJson);
        if (giftJson == null) return null;
        ServerGiftModel model = new ServerGiftModel();
        model.id = giftJson.optInt("id");
        model.res_id = giftJson.optInt("res_id");
        model.name = giftJson.optString("name");
        model.point = giftJson.optInt("point");
        model.gold = giftJson.optInt("gold");
        model.repeat = giftJson.optInt("repeat");
        model.seq = giftJson.optInt("seq");
        return model;
    }

    /**
     * Maps the short server keys into a UserModel field by field; returns null for a null object,
     * and absent keys give 0 or the empty string.
     */
    public static UserModel parseUser(JSONObject userJson) {
        GameLogger.debug(TAG, "parseUser:json:" + userJson);
        if (userJson == null) return null;
        UserModel user = new UserModel();
        user.id = userJson.optInt("id");
        user.rank_veri = userJson.optInt("rvf");
        user.nick = userJson.optString("nic");
        user.gender = userJson.optInt("gd");
        user.location = userJson.optString("lc");
        user.veri_info = userJson.optString("rvfr");
        user.description = userJson.optString("dsc");
        user.portrait = userJson.optString("ptr");
        user.level = userJson.optInt("lvl");
        return user;
    }
}

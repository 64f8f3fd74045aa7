package com.wellara.gamestreaming.core.helper;

import com.wellara.gamestreaming.core.room.RoomManager;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.socketio.SocketManager;
import com.wellara.gamestreaming.socketio.message.PublicMessageReceiver;
import com.quavatro.ingkee.common.log.GameLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a gift tapped on a gift wall to the room the viewer has joined: the room command "c.g"
 * (gift id, count, repeat, to the live's streamer) on the room connection. The server counts it
 * and answers "c.g" (PublicMessageReceiver shows a refusal), then reports the new balance ("iu").
 */
public class GiftStatistics {

    private GiftStatistics() {
    }

    public static void reportGiftClick(int giftId, int count, int repeat) {
        LiveModel live = PublicMessageReceiver.getInstance().liveModel;
        // no room joined: there is nobody to give the gift to
        if (live == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("b", RoomManager.buildEventJson("", "c.g"));
            json.put("liveid", live.id);
            json.put("to", live.creator == null ? 0 : live.creator.id);
            json.put("num", count);
            json.put("gift", new JSONObject().put("id", giftId).put("repeat", repeat));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameLogger.debug("GiftStatistics", "reportGiftClick:json:" + json);
        SocketManager.getInstance().routeMessage(json);
    }
}

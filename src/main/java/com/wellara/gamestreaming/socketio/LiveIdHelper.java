/*
 * Matches socket JSON messages to a room by their "liveid" key.
 */
package com.wellara.gamestreaming.socketio;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONObject;

public class LiveIdHelper {

    public static boolean containsLiveId(JSONObject json, @NonNull String liveId) {
        if (json == null) return false;

        String currentLiveId = getLiveId(json);
        /*
         * 如果服务端不指定liveid，测表示此消息与房间id无关。
         * */
        return TextUtils.equals(currentLiveId, liveId) ||
                TextUtils.equals(currentLiveId, "0");
    }

    /**
     * optString falls back to "0" when the key is absent, so a message without liveid matches
     * every room in containsLiveId.
     */
    public static String getLiveId(@NonNull JSONObject json) {
        return json.optString("liveid", "0");
    }

}

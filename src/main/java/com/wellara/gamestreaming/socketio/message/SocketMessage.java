/*
 * Mutable holder for one parsed chat-room message; type picks the branch in
 * PublicMessageManager.dispatchMessage, and the default type 0 matches no case there, so such a
 * message is ignored.
 */
package com.wellara.gamestreaming.socketio.message;

import com.wellara.gamestreaming.entity.room.ServerGiftModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;

public class SocketMessage {

    public int type = 0;
    public int action;
    public int num;
    public String content = "";
    public ServerGiftModel gift;
    public UserModel user;
    public int seq;
    public int level;
    public int count;
    public int flag;
    public int state;
    public int extra;
    public String ackTag;
    public String ackCode;

}

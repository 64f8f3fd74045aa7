/*
 * Carries one SocketMessage packet, plus a public sent flag that starts false.
 */
package com.wellara.gamestreaming.event.socket;

import com.wellara.gamestreaming.socketio.message.SocketMessage;

public class SocketRequest {
    public SocketMessage packet;
    public boolean sent = false;

    public SocketRequest(SocketMessage packet) {
        this.packet = packet;
    }
}

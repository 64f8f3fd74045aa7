/*
 * Carries one SocketMessage packet in a public field set by the constructor.
 */
package com.wellara.gamestreaming.event.socket;

import com.wellara.gamestreaming.socketio.message.SocketMessage;

public class SocketAck {
    public SocketMessage packet;

    public SocketAck(SocketMessage packet) {
        this.packet = packet;
    }
}

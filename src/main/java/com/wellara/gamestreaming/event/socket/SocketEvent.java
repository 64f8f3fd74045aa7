/*
 * Holds one SocketMessage packet in a public mutable field set at construction.
 */
package com.wellara.gamestreaming.event.socket;

import com.wellara.gamestreaming.socketio.message.SocketMessage;

public class SocketEvent {
    public SocketMessage packet;

    public SocketEvent(SocketMessage packet) {
        this.packet = packet;
    }
}

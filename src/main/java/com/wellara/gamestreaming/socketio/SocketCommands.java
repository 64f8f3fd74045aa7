/*
 * Holds the 16-bit command id 21 that SocketManager.routeMessage sends messages under.
 */
package com.wellara.gamestreaming.socketio;

import com.wellara.conn.core.uint.UInt16;

public class SocketCommands {
    /**
     * Socket CMD_ID
     */
    public static final UInt16 commandId =
            UInt16.valueOf(21);
}

package com.wellara.conn.core.cmd;

import com.wellara.conn.core.uint.UInt16;

/**
 * 协议命令字. 业务消息的命令字 (21) 在 SocketCommands 中.
 */
public final class Cmd {

    private Cmd() {
    }

    /** 握手: 上下行都不加密, 消息体由 RSA 保护 */
    public static final UInt16 HANDSHAKE = UInt16.valueOf(0x0001);
    /** 用户链接登录 */
    public static final UInt16 UA_LOGIN = UInt16.valueOf(0x0002);
    /** 用户链接心跳, 消息体为空 */
    public static final UInt16 UA_HEARTBEAT = UInt16.valueOf(0x0003);
    /** 广播链接订阅房间 */
    public static final UInt16 BROADCAST_SUBSCRIBE = UInt16.valueOf(0x0011);
    /** 广播链接心跳, 消息体为空 */
    public static final UInt16 BROADCAST_HEARTBEAT = UInt16.valueOf(0x0012);

    /** 不加密也不压缩的命令 */
    public static final UInt16 PLAINTEXT_CMD = HANDSHAKE;
    public static final UInt16 SECONDARY_PLAINTEXT_CMD = UA_HEARTBEAT;
    /** 只出现在下行的明文命令 */
    public static final UInt16 INBOUND_PLAINTEXT_CMD = BROADCAST_HEARTBEAT;

    /**
     * 链接自身的命令 (握手, 登录, 订阅, 心跳), 它们的回复不是业务消息.
     */
    public static boolean isConnectionCmd(UInt16 cmd) {
        return HANDSHAKE.equals(cmd) || UA_LOGIN.equals(cmd) || UA_HEARTBEAT.equals(cmd)
                || BROADCAST_SUBSCRIBE.equals(cmd) || BROADCAST_HEARTBEAT.equals(cmd);
    }
}

/*
 * Header version numbers, with two aliases on top of the two raw values.
 */
package com.wellara.conn.core.constants;

import com.wellara.conn.core.uint.UInt16;

/**
 * 协议头中的版本号.
 */
public final class VersionConstants {

    private VersionConstants() {
    }

    /** 不握手: 上行明文, 下行压缩 */
    public static final UInt16 NO_HANDSHAKE = UInt16.valueOf(1);
    /** 握手后收发都加密 */
    public static final UInt16 HANDSHAKE = UInt16.valueOf(2);
    /**
     * DEFAULT follows the version-1 constant and CURRENT the version-2 constant, so renumbering
     * either one above changes its alias too.
     */
    public static final UInt16 DEFAULT = NO_HANDSHAKE;
    public static final UInt16 CURRENT = HANDSHAKE;
}

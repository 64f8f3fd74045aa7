/*
 * Outgoing messages and successful replies both use rescode 0, so these two constants hold the
 * same value.
 */
package com.wellara.conn.core.constants;

import com.wellara.conn.core.uint.UInt16;

/**
 * 协议头中的 rescode.
 */
public final class SessionConstants {

    private SessionConstants() {
    }

    /** 上行消息填的 rescode */
    public static final UInt16 DEFAULT = UInt16.valueOf(0);
    /** 下行回复成功 */
    public static final UInt16 SUCCESS_RES_CODE = UInt16.valueOf(0);
}

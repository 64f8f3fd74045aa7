/*
 * A single default 8-bit value, zero, kept as a constant.
 */
package com.wellara.conn.core.constants;

import com.wellara.conn.core.uint.UInt8;

public final class BasicType {

    private BasicType() {
    }

    public static final UInt8 DEFAULT = UInt8.valueOf(0);
}

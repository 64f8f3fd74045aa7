/*
 * Immutable unsigned 32-bit value held in a long with value equality; SessionInfo uses it for the
 * user id.
 */
package com.wellara.conn.core.uint;

import io.netty.buffer.ByteBuf;

/**
 * 无符号 32 位整数, 按四个字节大端读写.
 */
public final class UInt32 {

    public final long value;

    private UInt32(long value) {
        // valueOf(-1) gives 4294967295; the mask also leaves the upper 32 bits zero, so hashCode
        // is just the low word as an int.
        this.value = value & 0xffffffffL;
    }

    public static UInt32 valueOf(long value) {
        return new UInt32(value);
    }

    public static UInt32 readFrom(ByteBuf buf) {
        return new UInt32(buf.readUnsignedInt());
    }

    public void writeTo(ByteBuf buf) {
        buf.writeInt((int) value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UInt32 && ((UInt32) o).value == value;
    }

    @Override
    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

/*
 * Immutable unsigned 16-bit value with value equality, used for command codes and sequence
 * numbers.
 */
package com.wellara.conn.core.uint;

import io.netty.buffer.ByteBuf;

/**
 * 无符号 16 位整数, 按两个字节大端读写.
 */
public final class UInt16 {

    private final int value;

    private UInt16(int value) {
        // Only the low 16 bits are kept: valueOf(65536) gives 0 and valueOf(-1) gives 65535.
        this.value = value & 0xffff;
    }

    public static UInt16 valueOf(int value) {
        return new UInt16(value);
    }

    public static UInt16 readFrom(ByteBuf buf) {
        return new UInt16(buf.readUnsignedShort());
    }

    public void writeTo(ByteBuf buf) {
        // writeShort writes the low 16 bits, and readUnsignedShort turns them back into 0 to
        // 65535.
        buf.writeShort(value);
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UInt16 && ((UInt16) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

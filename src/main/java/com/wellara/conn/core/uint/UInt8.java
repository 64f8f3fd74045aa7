/*
 * Immutable unsigned 8-bit value with value equality, read and written as one byte.
 */
package com.wellara.conn.core.uint;

import io.netty.buffer.ByteBuf;

/**
 * 无符号 8 位整数, 按一个字节读写.
 */
public final class UInt8 {

    private final int value;

    private UInt8(int value) {
        // Only the low 8 bits are kept: valueOf(256) gives 0 and valueOf(-1) gives 255, the same
        // byte readUnsignedByte maps back into 0 to 255.
        this.value = value & 0xff;
    }

    public static UInt8 valueOf(int value) {
        return new UInt8(value);
    }

    public static UInt8 readFrom(ByteBuf buf) {
        return new UInt8(buf.readUnsignedByte());
    }

    public void writeTo(ByteBuf buf) {
        buf.writeByte(value);
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UInt8 && ((UInt8) o).value == value;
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

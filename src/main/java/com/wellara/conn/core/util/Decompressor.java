/*
 * Inflates a zlib-wrapped body in memory and fails with DataFormatException on corrupt or
 * incomplete input.
 */
package com.wellara.conn.core.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 下行消息体的解压: zlib (deflate 加 zlib 头尾). 服务端以 java.util.zip.Deflater 的默认格式压缩.
 */
public final class Decompressor {

    private Decompressor() {
    }

    public static byte[] decompress(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Producing no output while the input is exhausted or a dictionary is required
                // means the stream can never finish, so this ends a loop that would spin; empty
                // input fails here too.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated zlib data");
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // end frees the Inflater's native memory even when inflation throws.
            inflater.end();
        }
    }
}

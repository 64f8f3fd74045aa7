/*
 * Gzip-compresses a byte array in memory and returns the compressed bytes.
 */
package com.quavatro.ingkee.track;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    public static byte[] gzip(byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(content);
            gzip.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the GZIPOutputStream writes the gzip trailer, so the buffer is read only
            // after this block. Errors on close are ignored.
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException ignored) {
                }
            }
        }
        return out.toByteArray();
    }
}

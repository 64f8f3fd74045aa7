/*
 * Checked base exception of the connection layer; the nested address subtype lets callers catch
 * that case apart from others.
 */
package com.wellara.conn.core;

public class InkeConnException extends Exception {

    public InkeConnException(String message) {
        super(message);
    }

    /**
     * 没有可用的地址.
     */
    public static class InvalidConnAddressException extends InkeConnException {

        public InvalidConnAddressException(String message) {
            super(message);
        }
    }
}

/*
 * Checked exception that dispatchLog throws for an unknown key, unregistered route or empty URL;
 * sendLog catches and prints it.
 */
package com.wellara.gamestreaming.core.log;

/**
 * 日志异常类<br/>
 */
public class IKLogException extends Exception {

    /**
     * Package-private, so only code in this package can create it.
     */
    IKLogException(String message) {
        super(message);
    }
}

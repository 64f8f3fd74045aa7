package com.quavatro.ingkee.common.log;

/**
 * Short form of {@link GameLogger} used by the app's screens.
 */
public class Logger {

    public static void log(String tag, String msg) {
        GameLogger.debug(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        GameLogger.errorThrowable(tag, msg, throwable);
    }
}

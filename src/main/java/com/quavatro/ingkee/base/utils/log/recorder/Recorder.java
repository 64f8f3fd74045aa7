/*
 * Sends info and warn messages to RecorderLog with priorities 1 and 2. Each message first goes
 * through LogFormatter, which fills the placeholders and brackets the text.
 */
package com.quavatro.ingkee.base.utils.log.recorder;

import android.support.annotation.NonNull;

/**
 * <p>用来记录RECORDER级别的系统日志（系统级别的日志一般用来
 * 跟踪用户关键行为以及一些重要操作），日志写入镭射日志系统。
 *
 */

public class Recorder {

    public static void info(@NonNull String message, @NonNull Object... args) {
        log(1, message, args);
    }

    public static void warn(@NonNull String message, @NonNull Object... args) {
        log(2, message, args);
    }

    static void log(int priority, String message, @NonNull Object... args) {
        RecorderLog.log(priority, LogFormatter.format(message, args));
    }

}

package com.quavatro.ingkee.base.utils.log;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.quavatro.ingkee.base.utils.ContextUtils;
import com.quavatro.ingkee.base.utils.log.recorder.Recorder;

/**
 * 统一log打印工具类
 */

public class Logger {

    private static final String TAG = "LOGGER";    // 本地日志 TAG

    /**
     * Bit mask of enabled levels. 0xF sets all four bits, so every method prints in debug builds.
     */
    private static volatile int level = 0xF;

    /**
     * 打印DEBUG级别日志 <p>线上版本无法看到日志
     *
     * @param message 日志内容，其中的 %s 依次由 args 替换
     */
    public static void debug(@NonNull String message, @NonNull Object... args) {
        if (isEnabled(0x8 | 0x4 | 0x2 | 0x1)) Log.d(TAG, format(message, args));
    }


    /**
     * 打印INFO级别日志 <p>线上版本无法看到日志
     *
     * @param message 日志内容，其中的 %s 依次由 args 替换
     */
    public static void info(@NonNull String message, @NonNull Object... args) {
        if (isEnabled(0x8 | 0x4 | 0x2)) Log.i(TAG, format(message, args));
    }

    /**
     * 打印INFO级别日志
     *
     * @param high    为 true 时记录到镭射日志系统，否则打印到本地日志
     * @param message 日志内容，其中的 %s 依次由 args 替换
     */
    public static void debug(boolean high, @NonNull String message, @NonNull Object... args) {
        // When high is true the message goes to Recorder.info, otherwise to local info.
        if (high) Recorder.info(message, args);
        else info(message, args);
    }

    /**
     * 打印WARN级别日志 <p>线上版本无法看到日志
     *
     * @param message 日志内容，其中的 %s 依次由 args 替换
     */
    public static void warn(@NonNull String message, @NonNull Object... args) {
        if (isEnabled(0x8 | 0x4)) Log.w(TAG, format(message, args));
    }

    /**
     * 打印WARN级别日志
     *
     * @param high    为 true 时记录到镭射日志系统，否则打印到本地日志
     * @param message 日志内容，其中的 %s 依次由 args 替换
     */
    public static void info(boolean high, @NonNull String message, @NonNull Object... args) {
        // When high is true the message goes to Recorder.warn, otherwise to local warn.
        if (high) Recorder.warn(message, args);
        else warn(message, args);
    }

    /**
     * 打印ERROR级别日志 <p>线上版本无法看到日志
     *
     * @param message 日志内容，其中的 %s 依次由 args 替换
     */
    public static void error(@Nullable Throwable throwable, @NonNull String message, @NonNull Object... args) {
        if (isEnabled(0x8)) Log.e(TAG, format(message, args), throwable);
    }

    /**
     * 判断是否可打印日志
     *
     * @return true 表示可打印， false 表示不可打印
     */
    @VisibleForTesting
    static boolean isEnabled(int level) {
        // A call prints only when every bit in its mask is set in Logger.level, and never outside
        // debug builds. debug needs all four bits and error only 0x8, so clearing 0x1 silences
        // debug alone.
        return ContextUtils.isDebug() && (Logger.level & level) == level;
    }

    /**
     * Each %s is replaced in turn by the next argument; other format codes are kept as literal
     * text. A null msg becomes "null". Example: format("a %s b", 1, 2, 3) gives "a 1 b [2, 3]".
     */
    public static String format(String msg, @NonNull Object... args) {
        msg = String.valueOf(msg);

        // 生成一个预期长度的 buffer
        StringBuilder builder = new StringBuilder(msg.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            int placeholderStart = msg.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(msg, templateStart, placeholderStart);
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }

        // The rest of the template is appended, including any %s left without an argument.
        builder.append(msg, templateStart, msg.length());

        // 如果有没有被占位的参数，则在msg的尾部追加, 打印如下
        // msg [arg1, arg2]
        if (i < args.length) {
            builder.append(" [").append(args[i++]);
            while (i < args.length) {
                builder.append(", ").append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

}

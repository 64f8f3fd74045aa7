/*
 * Fills a template through Logger.format and wraps the result as three spaces and brackets, so
 * format("a %s", 1) gives "   [a 1]".
 */
package com.quavatro.ingkee.base.utils.log.recorder;

import android.support.annotation.NonNull;

import com.quavatro.ingkee.base.utils.log.Logger;

/**
 * 本地日志格式化
 */
class LogFormatter {

    static String format(String template, @NonNull Object... args) {
        return "   [" + Logger.format(template, args) + "]";
    }

}

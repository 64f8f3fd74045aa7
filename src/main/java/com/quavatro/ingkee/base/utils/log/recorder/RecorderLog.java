/*
 * Writes recorder messages to xlog and copies them to Bugly. A message is written only if an app
 * context existed when the class loaded, the caller is in the main process, and the message is not
 * blank. Each failed check logs a local warning and returns. Priorities 0 to 3 select the debug,
 * info, warn or error call on both sinks. Any other value passes the checks but writes nothing.
 */
package com.quavatro.ingkee.base.utils.log.recorder;

import android.os.Environment;

import com.quavatro.ingkee.base.utils.ContextUtils;
import com.quavatro.ingkee.base.utils.log.Logger;
import com.quavatro.ingkee.base.utils.text.StringUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.mars.xlog.Log;

/**
 * <p>镭射日志系统。
 *
 * <p>日志写入 xlog，并同步记录到 Bugly。
 */
public class RecorderLog {

    /**
     * Set once when the class loads. If RecorderLog is first touched before ContextUtils has an
     * app context, this stays false and every later log call returns early.
     */
    private static boolean initialized = ContextUtils.getAppContext() != null;
    private static String tag = "InkeRecorder";
    private static String prefix = "";
    private static String externalLogDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Ingkee/recorder_log";
    /**
     * Both paths are computed when the class loads. This one is null if ContextUtils.getAppContext()
     * is still null when RecorderLog is first used.
     */
    private static String internalLogDir = initialized ? ContextUtils.getAppContext().getFilesDir() + "/recorder_log" : null;

    private static String buglyList[] = {"stlport_shared", "marsxlog"};

    /**
     * 记录镭射日志，仅在初始化完成后的主进程中有效。
     *
     * @param priority 日志级别，0 为 DEBUG，1 为 INFO，2 为 WARN，3 为 ERROR
     * @param message  需要记录的log
     */
    static void log(int priority, String message) {

        if (!initialized) {
            Logger.warn("日志系统未初始化，请在初始化完成后使用！");
            return;
        }

        if (!ProcessChecker.isMainProcess()) {
            Logger.warn("请在主进程使用日志系统！");
            return;
        }

        // StringUtils.isEmpty(String) trims first, so a message of only whitespace is dropped as
        // well.
        if (StringUtils.isEmpty(message)) {
            Logger.warn("日志打印为空！");
            return;
        }

        // Bugly receives the message before xlog does.
        logToBugly(priority, message);
        switch (priority) {
            case 0:
                Log.d(tag, message);
                break;
            case 1:
                Log.i(tag, message);
                break;
            case 2:
                Log.w(tag, message);
                break;
            case 3:
                Log.e(tag, message);
                break;
        }

    }

    private static void logToBugly(int priority, String message) {

        switch (priority) {
            case 0:
                // Debug entries reach Bugly only while ContextUtils.isDebug() is true, but xlog
                // still receives them through Log.d.
                if (ContextUtils.isDebug()) BuglyLog.d(tag, message);
                break;
            case 1:
                BuglyLog.i(tag, message);
                break;
            case 2:
                BuglyLog.w(tag, message);
                break;
            case 3:
                BuglyLog.e(tag, message);
                break;
        }
    }
}

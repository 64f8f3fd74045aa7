/*
 * Routes app log calls through one pipeline: each public level method calls writeRecord, which
 * after init writes records passing the enable and threshold checks to the log sink and logcat,
 * and before init only formats the message and remembers it per tag. Unhandled calls fall back to
 * plain logcat in debuggable builds only. Sink records are printed inline on worker threads,
 * queued on TaskExecutor from the main thread, and end in SDKToolkit.SDKLogString. init needs a
 * Context to set the flags, detect debuggability and trim an oversized log file.
 */
package com.quavatro.ingkee.common.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.wellara.gamestreaming.common.task.BaseTask;
import com.wellara.gamestreaming.common.task.TaskExecutor;
import com.quavatro.ingkee.common.util.FileUtils;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GameLogger {
    private static final int DEBUG = 3;
    private static final int ERROR = 6;
    private static final int INFO = 4;
    private static final int VERBOSE = 2;
    /**
     * logLevel is only read by printLog, where in a non-debuggable build 0 or any value above 3
     * stops SDK output; the default 1 lets it through.
     */
    private static int logLevel = 1;
    private static int defaultLevel = -1;
    /**
     * The path is fixed when the class loads, under InkeGameLog on external storage; init deletes
     * this file once it exceeds 100 MiB.
     */
    public static final File logFile = new File(getLogDirectory() + "/inke_game_log.txt");
    private static AtomicBoolean logEnabled = new AtomicBoolean(true);
    private static AtomicInteger logThreshold = new AtomicInteger(DEBUG);
    private static AtomicBoolean errorEnabled = new AtomicBoolean(true);

    /**
     * Carries writeRecord's outcome: handled means the record was written and resultCode is
     * logcat's return value; message is the formatted text for the fallback path.
     */
    private static class LogResult {
        boolean handled;
        String message;
        int resultCode;
    }

    public static void setLogLevel(int logLevel) {
        GameLogger.logLevel = logLevel;
    }

    private static AtomicBoolean initialized = new AtomicBoolean(false);
    // latest message logged before init for each tag, keyed by tag, valued by formatted message
    private static ConcurrentHashMap<String, String> tagMap = new ConcurrentHashMap();

    public static String getLogDirectory() {
        return Environment.getExternalStorageDirectory() + "/InkeGameLog";
    }

    private static AtomicBoolean debuggable = new AtomicBoolean(false);

    /**
     * The three filters are set before anything that can throw, so a NameNotFoundException from
     * the package lookup leaves them applied but initialized still false, and later calls keep
     * taking the pre-init branch.
     */
    public static void init(Context context, boolean logEnabled, int logThreshold, boolean errorEnabled) {
        try {
            GameLogger.logEnabled.set(logEnabled);
            GameLogger.errorEnabled.set(errorEnabled);
            GameLogger.logThreshold.set(logThreshold);
            ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            // ApplicationInfo.FLAG_DEBUGGABLE
            if ((context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.flags & 2) != 0) {
                // The flag set here gates the logcat fallback in each level method and the filter
                // in printLog.
                debuggable.set(true);
            } else {
                debuggable.set(false);
            }
            // 104857600 is 100 * 1024 * 1024 bytes; a larger log file is deleted before logging
            // starts.
            if (FileUtils.getFileSize(logFile.getAbsolutePath()) > 104857600L) {
                FileUtils.deleteFile(logFile.getAbsolutePath());
            }
            initialized.set(true);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public static int verbose(String tag, String msg) {
        try {
            // If writeRecord already wrote the record, its logcat result is returned and the
            // fallback below is skipped.
            LogResult result = writeRecord(tag, msg, VERBOSE, null);
            if (result.handled) {
                return result.resultCode;
            }
            String message = result.message;
            if (!debuggable.get()) {
                return 0;
            }
            // Fallback logcat line: reuses the message formatted before init, or formats msg now
            // when none was produced, e.g. after init when the level was filtered out.
            return Log.v(tag, "" + (TextUtils.isEmpty(message) ? formatMessage(msg) : message));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int debug(String tag, String msg) {
        try {
            LogResult result = writeRecord(tag, msg, DEBUG, null);
            if (result.handled) {
                return result.resultCode;
            }
            String message = result.message;
            if (!debuggable.get()) {
                return 0;
            }
            return Log.d(tag, "" + (TextUtils.isEmpty(message) ? formatMessage(msg) : message));
        } catch (Exception e) {
            return 0;
        }
    }

    public static int debugThrowable(String tag, String msg, Throwable throwable) {
        try {
            LogResult result = writeRecord(tag, msg, DEBUG, throwable);
            if (result.handled) {
                return result.resultCode;
            }
            String message = result.message;
            if (!debuggable.get()) {
                return 0;
            }
            return Log.d(tag, "" + (TextUtils.isEmpty(message) ? formatMessage(msg) : message), throwable);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int info(String tag, String msg) {
        try {
            LogResult result = writeRecord(tag, msg, INFO, null);
            if (result.handled) {
                return result.resultCode;
            }
            String message = result.message;
            if (!debuggable.get()) {
                return 0;
            }
            return Log.i(tag, "" + (TextUtils.isEmpty(message) ? formatMessage(msg) : message));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int error(String tag, String msg) {
        try {
            LogResult result = writeRecord(tag, msg, ERROR, null);
            if (result.handled) {
                return result.resultCode;
            }
            String message = result.message;
            if (!debuggable.get()) {
                return 0;
            }
            return Log.e(tag, "" + (TextUtils.isEmpty(message) ? formatMessage(msg) : message));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int errorThrowable(String tag, String msg, Throwable throwable) {
        try {
            LogResult result = writeRecord(tag, msg, ERROR, throwable);
            if (result.handled) {
                return result.resultCode;
            }
            String message = result.message;
            if (!debuggable.get()) {
                return 0;
            }
            return Log.e(tag, "" + (TextUtils.isEmpty(message) ? formatMessage(msg) : message), throwable);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static LogResult writeRecord(String tag, String msg, int level, Throwable e) {
        LogResult result = new LogResult();
        String message;
        if (initialized.get()) {
            // With logEnabled true and threshold 3, DEBUG (3) and INFO (4) pass the first test and
            // VERBOSE (2) fails it; ERROR (6) passes the second test whenever errorEnabled is
            // true, even with logging off.
            if ((logEnabled.get() && level >= logThreshold.get()) || (errorEnabled.get() && level == ERROR)) {
                message = formatMessage(msg);
                if (e != null) {
                    writeLogThrowable(tag, message, e);
                    // Handled records always reach logcat at verbose priority, whatever their own
                    // level, and that return value becomes resultCode.
                    result.resultCode = Log.v(tag, "" + message, e);
                } else {
                    writeLog(tag, message);
                    result.resultCode = Log.v(tag, "" + message);
                }
                result.handled = true;
                result.message = message;
            }
        } else {
            message = formatMessage(msg);
            result.message = message;
            // The key is the tag, so each tag keeps only its latest formatted message.
            tagMap.put(tag, message);
        }
        return result;
    }

    public static synchronized void writeLog(String tag, String msg) {
        dispatchLog(logFile, tag, msg, null);
    }

    private static synchronized void writeLogThrowable(String tag, String msg, Throwable e) {
        dispatchLog(logFile, tag, msg, e);
    }

    /**
     * On a worker thread the record is printed synchronously; on the main thread it is wrapped in
     * a BaseTask and submitted to TaskExecutor to be printed later.
     */
    public static synchronized void dispatchLog(final File file, final String logTag, final String msg, final Throwable e) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            printLog(file, logTag, msg, e);
        } else {
            TaskExecutor.getInstance().submit(new BaseTask() {
                @Override
                public void doWork() {
                    GameLogger.printLog(file, logTag, msg, e);
                }
            });
        }
    }

    private static void printLog(File file, String tag, String msg, Throwable e) {
        // release builds only forward log levels 1..3 to the SDK log
        if (!debuggable.get() && (logLevel == 0 || logLevel > DEBUG)) {
            return;
        }
        // Each record goes to SDKToolkit.SDKLogString at level 3 as timestamp, bracketed tag,
        // message and a newline.
        SDKToolkit.SDKLogString(DEBUG, String.format("%S[%s] %s\n", new Object[]{currentTimestamp(), tag, msg}));
    }

    private static String formatMessage(String msg) {
        StackTraceElement[] stack = new Throwable().fillInStackTrace().getStackTrace();
        String caller = "<unknown>";
        // Index 0 is formatMessage and index 1 is its caller inside GameLogger, so the scan starts
        // at 2 and skips further GameLogger frames until the first outside caller.
        int i = VERBOSE;
        while (i < stack.length) {
            if (stack[i].getClassName().equals(GameLogger.class.getName())) {
                i++;
            } else {
                String callerClazz = stack[i].getClassName();
                // 46 and 36 are the characters '.' and '$', so
                // com.quavatro.ingkee.common.config.StorageConfig becomes StorageConfig, and a
                // nested class name keeps only its part after the last '$'.
                callerClazz = callerClazz.substring(callerClazz.lastIndexOf(46) + 1);
                caller = callerClazz.substring(callerClazz.lastIndexOf(36) + 1) + "." + stack[i].getMethodName();
                break;
            }
        }
        // Result looks like [1] StorageConfig.createDirectories(<millis>): mkDirs, with the thread
        // id, the caller, the epoch milliseconds and the message; caller stays <unknown> if no
        // outside frame is found.
        return String.format("[%d] %s(%s): %s", new Object[]{Long.valueOf(Thread.currentThread().getId()), caller, Long.valueOf(System.currentTimeMillis()), msg});
    }

    private static String currentTimestamp() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

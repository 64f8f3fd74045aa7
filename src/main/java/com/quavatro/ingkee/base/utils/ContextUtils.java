package com.quavatro.ingkee.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.quavatro.ingkee.common.context.AppContext;

/**
 * The application context under the names the base modules use; it holds the same context as
 * {@link AppContext}.
 */
public class ContextUtils {

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static Application getApplication() {
        Context context = AppContext.getContext();
        return context == null ? null : (Application) context.getApplicationContext();
    }

    /**
     * The main process carries the package name.
     */
    public static String getMainProcessName() {
        Context context = AppContext.getContext();
        return context == null ? null : context.getPackageName();
    }

    public static boolean isDebug() {
        Context context = AppContext.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

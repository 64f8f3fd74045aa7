/*
 * Static helpers that query PackageManager: whether a package is installed, this app's version
 * code and name, and launching another package's entry activity either plainly or for a result.
 * Both launch methods take the same path. They look the package up, ask for activities matching
 * MAIN plus LAUNCHER inside that package, and start the first match by explicit component. A
 * failed lookup or an empty match list makes them return without starting anything.
 */
package com.wellara.gamestreaming.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.quavatro.ingkee.common.log.GameLogger;

import java.util.Iterator;
import java.util.List;

public class AppUtils {

    /**
     * 判断app是否已经安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks only for basic package info; NameNotFoundException leaves packageInfo
            // null, which becomes the false result.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * apk versioncode
     */
    public static int getVersionCode(Context context) {
        // -1 comes back for a null context, a null PackageManager or a failed lookup.
        int versionCode = -1;
        if (context == null) return -1;

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) return -1;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = (packageInfo != null) ? packageInfo.versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * apk versionname
     */
    public static String getVersionName(Context context) {
        // Falls back to an empty string in the same failure cases as getVersionCode.
        String versionName = "";
        if (context == null) return "";

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) return "";

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = (packageInfo != null) ? packageInfo.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 跳转到某个App
     */
    public static void startAppByPackageName(Context context, String packageName) {
        PackageInfo pi = null;
        GameLogger.debug("PackageUtils", String.format("doStartApplicationWithPackageName packagename:%s", packageName));
        try {
            // NullPointerException is caught as well, so a null context is logged here and ends at
            // the pi == null return below.
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            GameLogger.errorThrowable("PackageUtils", e.getLocalizedMessage(), e);
        } catch (NullPointerException e) {
            GameLogger.errorThrowable("PackageUtils", e.getLocalizedMessage(), e);
        }

        if (pi == null) {
            return;
        }
        // The query is narrowed to the resolved package and to activities declaring MAIN with
        // LAUNCHER, the pairing a home screen uses to find an app's entry point.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        Iterator<ResolveInfo> iterator = apps.iterator();
        if (!iterator.hasNext()) {
            return;
        }
        ResolveInfo ri;
        // Only the first resolved activity is used; if the package exposes several launcher
        // entries, the rest are ignored.
        ri = iterator.next();
        if (ri != null) {
            String packageNameTemp = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // An explicit ComponentName targets that exact activity instead of letting the system
            // resolve the intent again.
            ComponentName cn = new ComponentName(packageNameTemp, className);
            GameLogger.debug("PackageUtils", String.format("ComponentName packageName:%s,className:%s", packageNameTemp, className));
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到某个App startActivityForResult
     */
    public static void startAppForResult(Activity activity, String packageName, int requestCode) {
        // Mirrors startAppByPackageName step by step. The only difference is that it starts
        // through the activity, so a result can be delivered to that activity's onActivityResult
        // under requestCode.
        PackageInfo pi = null;
        GameLogger.debug("PackageUtils", String.format("doStartApplicationWithPackageName packagename:%s", packageName));
        try {
            pi = activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            GameLogger.errorThrowable("PackageUtils", e.getLocalizedMessage(), e);
        } catch (NullPointerException e) {
            GameLogger.errorThrowable("PackageUtils", e.getLocalizedMessage(), e);
        }

        if (pi == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(resolveIntent, 0);
        Iterator<ResolveInfo> iterator = apps.iterator();
        if (!iterator.hasNext()) {
            return;
        }
        ResolveInfo ri;
        ri = iterator.next();
        if (ri != null) {
            String packageNameTemp = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final ComponentName cn = new ComponentName(packageNameTemp, className);
            GameLogger.debug("PackageUtils", String.format("ComponentName packageName:%s,className:%s", packageNameTemp, className));
            intent.setComponent(cn);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

/*
 * Formats a millisecond timestamp as a relative label. Under a minute it is "just now", then
 * minutes, hours and days ago up to 30 days. After that it is a month-day date in the current year
 * or a full date otherwise, with labels taken from app string resources.
 */
package com.wellara.gamestreaming.common.util;

import android.annotation.SuppressLint;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeFormatter {
    public static String DEFAULT_DATE = "0000-00-00";
    private static final String[] WEEKDAY_NAMES = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    private static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatRelativeTime(long time) {
        // A time below 1 is treated as unset.
        if (time < 1) {
            return InkeGameApplication.getInstance().getString(R.string.time_justnow);
        }
        // Seconds elapsed, floored; a future time gives a negative delta and so "just now".
        // Example: 7,200 s gives 2 plus the hour suffix.
        long delta = (System.currentTimeMillis() - time) / 1000;
        if (delta < 60) {
            return InkeGameApplication.getInstance().getString(R.string.time_justnow);
        }
        if (delta < 3600) {
            return ((delta / 60) + InkeGameApplication.getInstance().getString(R.string.min_ago_str));
        }
        if (delta < 86400) {
            return (((delta / 60) / 60) + InkeGameApplication.getInstance().getString(R.string.hour_ago_str));
        }
        // 2,592,000 s is 30 days.
        if (delta < 2592000) {
            return (((delta / 60) / 60) / 24) + InkeGameApplication.getInstance().getString(R.string.day_ago_str);
        }
        if (isSameYear(time)) {
            return formatMonthDay(time);
        }
        return formatYearMonthDay(time);
    }

    public static boolean isSameYear(long time) {
        Calendar now = Calendar.getInstance();
        // Field 1 is Calendar.YEAR.
        int nowYear = now.get(1);
        now.setTime(new Date(time));
        if (nowYear == now.get(1)) {
            return true;
        }
        return false;
    }

    public static String formatMonthDay(long time) {
        // A new SimpleDateFormat per call, so no formatter state is shared between threads.
        return new SimpleDateFormat("MM月dd日").format(new Date(time));
    }

    public static String formatYearMonthDay(long time) {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(time));
    }
}

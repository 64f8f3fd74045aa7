package com.wellara.gamestreaming.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Collection;
import java.util.Locale;

/**
 * Small helpers of the income and room screens: texts for server error codes, phone-number
 * lengths per area code, money and account formatting, and the soft keyboard.
 */
public class ErrorMessages {

    /** The text for a server error code, or "" when the code has none (callers fall back). */
    public static String getErrorMessage(int code) {
        switch (code) {
            case 604:
                return "登录已过期，请重新登录";
            case 1001:
                return "参数错误";
            default:
                return "";
        }
    }

    /** The account shown on the withdraw screens: its name, or the user's id when it has none. */
    public static String formatAccount(String account, int uid) {
        return TextUtils.isEmpty(account) ? String.valueOf(uid) : account;
    }

    /** Cents as yuan with two decimals: 600 gives "6.00". */
    public static String formatMoney(int cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    public static boolean isChinaPhone(String areaCode, String phone) {
        return "86".equals(areaCode) || "+86".equals(areaCode);
    }

    public static int getMinPhoneLength(String areaCode) {
        return isChinaPhone(areaCode, null) ? 11 : 5;
    }

    public static int getMaxPhoneLength(String areaCode) {
        return isChinaPhone(areaCode, null) ? 11 : 15;
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    public static void hideKeyboard(Context context, IBinder windowToken) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void show(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideKeyboard(activity, focus.getWindowToken());
        }
    }
}

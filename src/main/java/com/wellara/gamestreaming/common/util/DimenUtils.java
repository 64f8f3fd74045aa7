/*
 * Reads the display metrics of the given context's resources on each call. The one exception is
 * the height, where a value above zero stored by setScreenHeight wins over the metrics.
 */
package com.wellara.gamestreaming.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Density conversions and the screen size in pixels. A height set with setScreenHeight is
 * returned by getScreenHeight from then on.
 */
public class DimenUtils {
    private static int screenHeight = 0;

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight > 0) {
            return screenHeight;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static void setScreenHeight(Context context, int height) {
        screenHeight = height;
    }
}

/*
 * Caches the screen's pixel width and height, read from the default display through a context
 * saved by init. init must run before the first getScreenWidth, because the first call reads the
 * display through that context. The first call fills both cached sizes, and later calls reuse them
 * without reading the display again.
 */
package com.wellara.gamestreaming.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class ScreenUtil {

  /**
   * Held weakly, so getContext returns null once the context has been collected.
   */
  private static WeakReference<Context> mContext;

  private static String empty = "";
  private static int def = -1;

  private static int screenWidth = -1;
  private static int screenHeight = -1;

  /**
   * Only the first call stores a context; later calls leave the saved one in place.
   */
  public synchronized static void init(Context context) {
    if (mContext == null) {
      mContext = new WeakReference<>(context);
    }
  }

  public static Context getContext() {
    return mContext.get();
  }

  public static int getScreenWidth() {
    // -1 marks "not yet read", so the display is only queried until a width has been stored.
    if (screenWidth == def) {
      updateDisplayMetrics();
    }
    return screenWidth;
  }


  private static void updateDisplayMetrics() {
    Context context = getContext();
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    manager.getDefaultDisplay().getMetrics(dm);
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
  }
}

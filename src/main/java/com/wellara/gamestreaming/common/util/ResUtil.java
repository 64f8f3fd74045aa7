/*
 * Looks up a string resource by id through the application instance's context, so callers need no
 * Context.
 */
package com.wellara.gamestreaming.common.util;

import com.wellara.gamestreaming.InkeGameApplication;

/**
 * 说明：资源获取工具类
 * <p>
 */

public class ResUtil {
  private static String tag = "q";

  public static String getString2(int id) {
    return InkeGameApplication.getInstance().getApplicationContext().getResources().getString(id);
  }
}

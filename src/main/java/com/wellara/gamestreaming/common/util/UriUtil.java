/*
 * Parses an app scheme URL into query parameters and acts on the "pname" value; only "alipay" is
 * handled, by starting an Alipay info fetch. Any other non-blank pname returns false, while a
 * blank pname returns true with nothing done. Small parsers turn optional parameters into ints
 * with fixed fallbacks, and isAppScheme checks whether a string uses this app's scheme.
 */
package com.wellara.gamestreaming.common.util;

import android.content.Context;
import android.net.Uri;

import com.wellara.gamestreaming.presenter.alipay.AlipayInfoPresenter;

public class UriUtil {

  /**
   * 处理uri schema
   *
   * @param context context
   * @param url     schema地址
   * @param ticket  ticket
   * @return 处理结果
   */
  public static boolean handleUri(Context context, String url, String ticket) {
    if (context == null || StringUtil.isBlank(url)) {
      return false;
    }

    if (!url.contains("//?")) {
      // 将 "//" 换成 "//?"，使后面的内容能按查询参数解析
      url = url.replace("//", "//?");
    }
    Uri src = Uri.parse(url);

    String pname = src.getQueryParameter("pname");
    String liveId = src.getQueryParameter("live");
    String productid = src.getQueryParameter("productid");
    String money = src.getQueryParameter("money");
    String num = src.getQueryParameter("num");
    String record = src.getQueryParameter("record");
    String productUser = src.getQueryParameter("user");
    String tabKey = src.getQueryParameter("tab_key");
    int userId = parseIntOrMinusOne(productUser);
    String topic = src.getQueryParameter("topic");

    String msgType = src.getQueryParameter("msgtype");

    int status = parseStatus(msgType);

    int productType = parseIntOrZero(src.getQueryParameter("tab"));
    // Starts true, so a URL without pname still counts as handled.
    boolean isSucHandle = true;

    if (!StringUtil.isBlank(pname)) {
      switch (pname) {
        case "alipay"://支付宝
          AlipayInfoPresenter alipayInfoPresenter = new AlipayInfoPresenter(context);
          alipayInfoPresenter.fetchAlipayInfo();
          break;
        default:
          isSucHandle = false;
          break;
      }
    }
    return isSucHandle;
  }

  /**
   * Blank or non-numeric input gives -1, for example "abc" and "" both give -1.
   */
  public static int parseIntOrMinusOne(String str) {
    if (StringUtil.isBlank(str)) {
      return -1;
    }
    int re;
    try {
      re = Integer.parseInt(str);
    } catch (Exception e) {
      re = -1;
    }
    return re;
  }

  /**
   * Maps "2" to 0 and everything else, including blank, non-numeric or any other number, to 1.
   */
  public static int parseStatus(String str) {
    int re;

    if (StringUtil.isBlank(str)) {
      return 1;
    }
    try {
      re = Integer.parseInt(str);
    } catch (Exception e) {
      return 1;
    }

    if (re == 1) {
      re = 1;
    } else if (re == 2) {
      re = 0;
    } else {
      re = 1;
    }
    return re;
  }

  /**
   * Blank or non-numeric input gives 0.
   */
  public static int parseIntOrZero(String str) {
    if (StringUtil.isBlank(str)) {
      return 0;
    }
    int re;
    try {
      re = Integer.parseInt(str);
    } catch (Exception e) {
      re = 0;
    }
    return re;
  }

  /**
   * 判断是不是本应用的协议
   *
   * @param url 待判断字符串
   * @return true 是，false 不是
   */
  public static boolean isAppScheme(String url) {
    // The scheme is compared case-sensitively to a fixed literal, and any parse failure is caught
    // and reported as false.
    boolean isAppProtocol = false;
    try {
      if (StringUtil.isBlank(url)) {
        return false;
      }
      Uri uri = Uri.parse(url);
      String scheme = uri.getScheme();
      if (StringUtil.isBlank(scheme)) {
        return false;
      }
      isAppProtocol = scheme.equals("inke");
    } catch (Exception e) {
      e.printStackTrace();
      return isAppProtocol;
    }
    return isAppProtocol;
  }
}

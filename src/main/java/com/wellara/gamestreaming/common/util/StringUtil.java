/*
 * String helpers: blank checks, phone number normalising, literal substring replacement, and
 * turning version strings into a four-digit scaled integer.
 */
package com.wellara.gamestreaming.common.util;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.common.serviceinfo.ServiceInfoConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 说明:字符串工具类
 * <p>
 */
public class StringUtil {

  public static String getString3(int id, Object... objects) {
    if (InkeGameApplication.getInstance() != null) {
      return InkeGameApplication.getInstance().getResources().getString(id, objects);
    }
    return "";
  }

  /**
   * True for null, whitespace-only text, or "null" in any letter case; for example " NULL" is not
   * blank because "null" is compared untrimmed.
   */
  public static boolean isBlank(String str) {
    return (str == null || "".equals(str.trim()) || "null".equalsIgnoreCase(str) || " "
      .equals(str));
  }

  public static boolean isNotBlank(String str) {
    return !isBlank(str);
  }


  /**
   * 手机号标准化（去掉+86及+号）
   *
   * @return 标准化后的手机号
   */
  public static String normalizePhone(String phone) {
    if (StringUtil.isBlank(phone)) {
      return "";
    }
    //根据规则判断,长度多少以上对于手机号的处理
    if (phone.length() >= 11) {
      phone = replaceAll2(phone, "+86", "");
      phone = phone.replace("+", "");//去掉所有多余+号
      if (phone.length() > 11) {
        phone = phone.substring(phone.length() - 11);
      }
    }
    return phone;
  }


  /**
   * 字符串替换
   */
  public static String replaceAll2(String str, String oldStr, String newStr) {
    // Replaces literal, non-overlapping matches from left to right with no regex meaning, and
    // returns the input unchanged when oldStr is absent.
    int index = str.indexOf(oldStr);
    if (index != -1) {
      StringBuilder sb = new StringBuilder();
      int startIndex = 0;
      do {
        sb.append(str.substring(startIndex, index));
        sb.append(newStr);
        startIndex = index + oldStr.length();
        index = str.indexOf(oldStr, startIndex);
      } while (index != -1);
      sb.append(str.substring(startIndex));
      str = sb.toString();
    }

    return str;
  }

  /**
   * 返回4位长度的数字
   * @return 1234 ,1.1，--》 1100，1 ---》1000，12 -->1200
   */
  public static int parseDigits(String str){
    Pattern p = Pattern.compile("[^0-9]");
    Matcher m = p.matcher(str);
    str= m.replaceAll("");
    str= str.trim();
    return parseDigitsScaled(str);
  }

  public static int parseServiceInfoDigits() {
    Pattern p = Pattern.compile("[^0-9]");
    Matcher m = p.matcher(ServiceInfoConfig.clientVersion);
    String str = m.replaceAll("");
    str = str.trim();
    return parseDigitsScaled(str);
  }


  public static int parseDigitsScaled(String str){
    int resVersion = str.length() == 0 ? 0 : Integer.valueOf(str);
    switch (str.length()){
      case 0:
        resVersion = 0;
        break;
      case 1:
        resVersion = resVersion * 1000;
        break;
      case 2:
        resVersion = resVersion * 100;
        break;
      case 3:
        resVersion = resVersion * 10;
        break;
      default:
        break;
    }
    return  resVersion;
  }

}

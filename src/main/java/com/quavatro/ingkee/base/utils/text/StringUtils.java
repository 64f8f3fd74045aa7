package com.quavatro.ingkee.base.utils.text;

import java.util.Random;

/**
 * 字符串相关处理类
 *
 * @category util
 */
public class StringUtils {

    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * 判断字符串是否为空。如果 <code>null</code>或则去掉首尾空白后字符数为0，返回true。
     *
     * @param string the string maybe
     * @return true if string is empty
     */
    public static boolean isEmpty(String string) {

        // Whitespace-only strings count as empty here. The CharSequence overload below only checks
        // the length.
        return string == null || string.trim().length() == 0;
    }

    /**
     * 判断字符串是否为空。如果 <code>null</code>或则字符数为0，返回true。
     *
     * @param s charsequence
     * @return true if string is empty
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

}

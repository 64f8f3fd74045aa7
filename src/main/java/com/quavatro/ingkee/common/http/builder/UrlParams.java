/*
 * Builds a query string by appending key=value pairs from any number of maps to a URL.
 */
package com.quavatro.ingkee.common.http.builder;

import java.util.Map;

public class UrlParams {

    /**
     * 添加URL参数
     *
     * @param url    原始URL
     * @param params 需要添加的参数
     * @return
     */
    public static String appendParams(String url, Map<String, Object>... params) {
        StringBuffer sb = new StringBuffer();
        // The "?" is always added, so a URL with no params ends in "?".
        sb.append(url + "?");
        if (params != null) {
            for (Map<String, Object> map : params) {

                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        String k = entry.getKey();
                        // Values are written through toString() with no encoding.
                        String v = entry.getValue().toString();
                        // An "&" goes before every pair except the first, judged by whether the
                        // last "?" is the final character. Example: "a" with {x:1, y:2} gives
                        // "a?x=1&y=2".
                        if (sb.lastIndexOf("?") != sb.length() - 1) {
                            sb.append("&");
                        }
                        sb.append(k + "=" + v);
                    }
                }
            }
        }
        return sb.toString();
    }
}

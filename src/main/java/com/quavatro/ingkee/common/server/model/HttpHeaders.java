package com.quavatro.ingkee.common.server.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers of an upload or download request, in insertion order.
 */
public class HttpHeaders {

    public Map<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }
}

/*
 * Builds the device-info request URL from the URL-encoded device model and hardware name, with
 * min_sdk_ver=1.
 */
package com.quavatro.meelivevideo;

import java.net.URLEncoder;

public class AdaptReqPram {
    private String REQUEST_URL = "http://service.sdk.example/api/sdk/info?";
    
    /**
     * 获取请求设备信息的url
     * 
     * @return
     */
    public String getRequestUrl() {
        // Example: model "A B" and hardware "x1" give REQUEST_URL +
        // "dev_model=A+B&cpu_info=x1&min_sdk_ver=1".
        return REQUEST_URL + getDevModel() + "&" + getCpuInfo() + "&min_sdk_ver=1";
    }

    private String getCpuInfo() {
        String sInfo = "";
        sInfo += "cpu_info=" + toURLEncoded(android.os.Build.HARDWARE);;
        return sInfo;
    }
    
    private String getDevModel() {
        // 设置设备型号
        String sInfo = "";
        sInfo += "dev_model=";
        sInfo += toURLEncoded(android.os.Build.MODEL);
        return sInfo;
    }
    
    // 字符串进行URLEncoder编码
    private String toURLEncoded(String input) {
        String resultString = "";
        // Null or empty input, or an encoding failure, yields "".
        if (input == null || input.equals(""))
            return resultString;
        try {
            resultString = URLEncoder.encode(new String(input.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
        }
        return resultString;
    }
}

/*
 * Turns stored image paths into absolute URLs and wraps them in a scaling proxy request. Relative
 * paths get the "IMAGE" base URL from ServiceInfoManager, and the result is URL-encoded into the
 * proxy query along with width, height and s.
 */
package com.wellara.gamestreaming.core.gift;

import android.text.TextUtils;

import com.wellara.gamestreaming.common.util.ScreenUtil;
import com.quavatro.ingkee.common.config.serviceinfo.ServiceInfoManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageUrlHelper {


    public static String resolveImageUrl(String url){
        if (!TextUtils.isEmpty(url)){
            if (!url.startsWith("http://") && !url.startsWith("https://")){
                url = ServiceInfoManager.getInstance().getUrl("IMAGE") + url;
            }
        }else{
            url = "";
        }
        return url;
    }
    public static String getThumbnailUrl(String imageUrl){
        return  getSizedUrl(imageUrl, 80);
    }

    /**
     * 获取指定尺寸的图片URL
     */
    public static String getSizedUrl(String imageUrl, int s) {
        // Both sides use half the screen width; for example, a 1080-pixel-wide screen gives
        // w=540&h=540.
        return buildScaledUrl(imageUrl, ScreenUtil.getScreenWidth()/2, ScreenUtil.getScreenWidth()/2, s);
    }

    public static String buildScaledUrl(String imgUrl, int width, int height, int s) {
        String url = resolveImageUrl(imgUrl);
        try {
            // Encoding keeps the inner URL's own ? and & from splitting the proxy query; if
            // encoding throws, the resolved URL is returned unencoded.
            url = URLEncoder.encode(url, "UTF-8");
            url = "http://image-scale.example/imageproxy2/dimgm/scaleImage?url=" + url + "&w=" + width + "&h=" + height + "&s=" + s + "&c=0&o=0";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }
}

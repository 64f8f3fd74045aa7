/*
 * Stand-in for the Umeng share SDK (not served by any registry): the picture sent with a share,
 * given by URL or by drawable id.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;
    public final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}

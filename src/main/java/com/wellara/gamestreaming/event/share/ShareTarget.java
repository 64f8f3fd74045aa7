/*
 * Carries a single SHARE_MEDIA value from the sharing library in a public field.
 */
package com.wellara.gamestreaming.event.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareTarget {
    public SHARE_MEDIA shareMedia;

    public ShareTarget(SHARE_MEDIA media) {
        this.shareMedia = media;
    }
}

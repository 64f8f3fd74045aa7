/*
 * Share contracts: Callback receives a title, content and link, with or without an image URL;
 * ShareListener adds nothing to BaseView.
 */
package com.wellara.gamestreaming.callback;

import com.wellara.gamestreaming.base.BaseView;

public interface InfoCallbacks {

    interface Callback {
        void onShare(String title, String shareContent, String shareUrl);

        void onShareWithImage(String title, String shareContent, String shareUrl, String imageUrl);
    }

    interface ShareListener extends BaseView {
    }

}

/*
 * StateCallback signals a stream opening and closing; StreamListener, a BaseView, receives state
 * messages and notices as strings.
 */
package com.wellara.gamestreaming.callback;

import com.wellara.gamestreaming.base.BaseView;

public interface StreamCallbacks {

    interface StateCallback {

        void onOpen();

        void onClose();
    }

    interface StreamListener extends BaseView {

        void onMessage(String stateMessage);

        void onNotice(String noticeMessage);
    }
}

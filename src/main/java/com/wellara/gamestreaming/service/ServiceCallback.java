/*
 * Receives what RemoteServiceConnection relays from the bound live service: start and stop
 * results, forced-dialog requests and other event codes.
 */
package com.wellara.gamestreaming.service;

import com.wellara.gamestreaming.entity.live.LiveModel;

public interface ServiceCallback {
    void onRemoteEvent(int what);

    void showForceDialog(int command, boolean isShowContinueBtn,
            String btnText, String msgText);

    void onLiveStarted(boolean noError, LiveModel liveModel);

    void onLiveStopped(boolean noError, boolean isShowActivity);
}

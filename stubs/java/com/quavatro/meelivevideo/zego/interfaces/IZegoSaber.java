/*
 * Stand-in for the Zego live wrapper's interface (the Zego live SDK is a native engine that is not
 * rebuilt): the members the player calls.
 */
package com.quavatro.meelivevideo.zego.interfaces;

import android.content.Context;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;

public interface IZegoSaber {
    void setOriginUrl(String url);

    void setAlScale(float scale);

    void setPlayerEventCallback(VideoEvent.EventListener listener, String streamId);

    void initSDK(Context context, int linkPath);

    void setPlayViewFor(Surface surface, String linkType, String streamId);

    void setIsFastPull(boolean fastPull);

    String getUID();

    void loginRoom(String roomId, String streamId, int role);

    void logoutRoom();

    void startPlay(String streamId);

    void stopPlay(String streamId);

    boolean isPlayingStream(String streamId);

    void setVolume(String streamId, int volume);

    int getSoundLevelOfStream(String streamId);
}

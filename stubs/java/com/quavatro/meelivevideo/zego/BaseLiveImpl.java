/*
 * Stand-in for the Zego live wrapper (the Zego live SDK is a native engine that is not rebuilt).
 * It keeps the room and streams it is told about; with no Zego service, logging into a room fails
 * and playing reports a network error (3) to the player's listener.
 */
package com.quavatro.meelivevideo.zego;

import android.content.Context;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;

public class BaseLiveImpl implements IZegoSaber {
    private String mOriginUrl;
    private VideoEvent.EventListener mListener;
    private String mRoomId;

    @Override
    public void setOriginUrl(String url) {
        mOriginUrl = url;
    }

    @Override
    public void setAlScale(float scale) {
    }

    @Override
    public void setPlayerEventCallback(VideoEvent.EventListener listener, String streamId) {
        mListener = listener;
    }

    @Override
    public void initSDK(Context context, int linkPath) {
    }

    @Override
    public void setPlayViewFor(Surface surface, String linkType, String streamId) {
    }

    @Override
    public void setIsFastPull(boolean fastPull) {
    }

    @Override
    public String getUID() {
        return "";
    }

    @Override
    public void loginRoom(String roomId, String streamId, int role) {
        mRoomId = roomId;
    }

    @Override
    public void logoutRoom() {
        mRoomId = null;
    }

    @Override
    public void startPlay(String streamId) {
        if (mListener != null) {
            mListener.onVideoEvent(VideoEvent.NETWORK_ERROR);
        }
    }

    @Override
    public void stopPlay(String streamId) {
    }

    @Override
    public boolean isPlayingStream(String streamId) {
        return false;
    }

    @Override
    public void setVolume(String streamId, int volume) {
    }

    @Override
    public int getSoundLevelOfStream(String streamId) {
        return 0;
    }

    public void release() {
        mListener = null;
        mRoomId = null;
    }
}

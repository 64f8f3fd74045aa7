/*
 * Stand-in for the Kronos low-latency room client (a native service, not rebuilt). It keeps the
 * room it is given; with no Kronos server, no stream info ever arrives, so the player's
 * streamInfoCallback is not called.
 */
package com.quavatro.meelivevideo;

public class KronosRoom {
    private final VideoPlayer mPlayer;
    private String mRoomId;
    private int mSlot;

    public KronosRoom(VideoPlayer player) {
        mPlayer = player;
    }

    public void initRoomManager(String roomId, int slot) {
        mRoomId = roomId;
        mSlot = slot;
    }

    public void kronosSetRoomInfo(String url, String roomId, int slot) {
        mRoomId = roomId;
        mSlot = slot;
    }

    public void kronosStartGetInfo() {
    }

    public void kronosStartPlay(String roomId, int slot) {
    }

    public void kronosRedispatch(boolean force, long delay) {
    }
}

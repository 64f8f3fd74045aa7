/*
 * Callbacks for KeepLiveTask: one supplies heartbeat times, the other receives alive or expired
 * results.
 */
package com.wellara.gamestreaming.service;

public class ServiceListeners {
    public interface KeepLiveTimeListener {
        void updateKeepLiveTime();
    }

    public interface KeepLiveStateListener {
        void onKeepLiveAlive();

        void onKeepLiveExpired();
    }
}

/*
 * Process-wide registry of AudioPlayer objects keyed by path, so each sound is addressed by the
 * path it plays. getInstance builds the single instance lazily with double-checked locking on a
 * volatile field. The map is a synchronized LinkedHashMap, so the all-player loops visit players
 * in insertion order and hold the map lock while iterating.
 */
package com.pribelor.sdk20.auido;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FMAudioPlayer {
	private static volatile FMAudioPlayer mInstance;
	private Map<String, AudioPlayer> mPlayers = new LinkedHashMap<String, AudioPlayer>();

	private FMAudioPlayer() {
		this.mPlayers = Collections.synchronizedMap(this.mPlayers);
	}

	public static FMAudioPlayer getInstance() {
		if (mInstance == null) {
			synchronized (FMAudioPlayer.class) {
				if (mInstance == null) {
					mInstance = new FMAudioPlayer();
				}
			}
		}
		return mInstance;
	}

	public void start(String path) {
		start(path, false);
	}

	/**
	 * isLoop only applies when the path is new; for an existing player that is not playing,
	 * startPalyer restarts it from position 0 with its earlier loop setting.
	 */
	public void start(String path, boolean isLoop) {
		if (!this.mPlayers.containsKey(path)) {
			AudioPlayer player = new AudioPlayer();
			this.mPlayers.put(path, player);
			player.setLoop(isLoop);
			player.startPalyer(path);
		} else {
			AudioPlayer player = this.mPlayers.get(path);
			if (!player.isPlayer()) {
				player.startPalyer(path);
			}
		}
	}

	public void onResume(String path) {
		if (this.mPlayers.containsKey(path)) {
			this.mPlayers.get(path).resume();
		}
	}

	public void onResume() {
		if (this.mPlayers != null && this.mPlayers.size() > 0) {
			synchronized (this.mPlayers) {
				for (Map.Entry<String, AudioPlayer> entity : this.mPlayers.entrySet()) {
					onResume(entity.getKey());
				}
			}
		}
	}

	public void onPause() {
		if (this.mPlayers != null && this.mPlayers.size() > 0) {
			synchronized (this.mPlayers) {
				for (Map.Entry<String, AudioPlayer> entity : this.mPlayers.entrySet()) {
					onPause(entity.getKey());
				}
			}
		}
	}

	public void onPause(String path) {
		if (this.mPlayers.containsKey(path)) {
			this.mPlayers.get(path).pause();
		}
	}

	public void stop(String path) {
		if (this.mPlayers.containsKey(path)) {
			this.mPlayers.get(path).stop();
		}
	}

	public void release(String path) {
		if (this.mPlayers.containsKey(path)) {
			AudioPlayer audioPlayer = this.mPlayers.get(path);
			// The entry is removed before release, so a later start for this path creates a new
			// player.
			this.mPlayers.remove(path);
			audioPlayer.release();
		}
	}

	/**
	 * 一并释放音频播放器
	 */
	public void release() {
		if (this.mPlayers != null && this.mPlayers.size() > 0) {
			synchronized (this.mPlayers) {
				for (Map.Entry<String, AudioPlayer> entity : this.mPlayers.entrySet()) {
					entity.getValue().release();
				}
				this.mPlayers.clear();
			}
		}
	}
}

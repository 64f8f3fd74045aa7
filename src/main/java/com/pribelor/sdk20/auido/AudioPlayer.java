/*
 * Wraps one MediaPlayer to play a single audio path, with pause and resume at a saved position and
 * optional looping. startPalyer stores the path and calls play, which resets the player, loads the
 * path and prepares it synchronously. pause and stop save the position in mCurrentPositon, and
 * resume and the prepared listener seek back to it.
 */
package com.pribelor.sdk20.auido;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.pribelor.sdk20.util.LogUtils;

public class AudioPlayer {
	private MediaPlayer mediaPlayer;
	private boolean isPause;
	private int mCurrentPositon;
	private String mPath;
	private boolean isLoop = false;
	
	public AudioPlayer() {
		this.mediaPlayer = new MediaPlayer();
		// When looping is on, starting again in the completion callback replays the track from its
		// beginning.
		this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				if(isLoop){
					try {
						player.start();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * An empty or null path is ignored. If audio is already playing, only mPath changes and the
	 * current sound keeps playing.
	 */
	public void startPalyer(String path){
		if(!TextUtils.isEmpty(path)){
			this.mPath = path;
			if(!this.mediaPlayer.isPlaying()){
				this.mCurrentPositon = 0;
				play(0);
			}
		}
	}

	private void play(int seekTo) {
		try {
			isPause = false;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(this.mPath);
			if(seekTo!=0){
				mediaPlayer.seekTo(seekTo);
			}
			// prepare blocks until the source is loaded; an exception from any step in play is
			// only printed.
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new PreparedListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resume(){
		LogUtils.debug(getClass(), "resume");
		if(this.mediaPlayer!=null&&!this.mediaPlayer.isPlaying()&&!TextUtils.isEmpty(this.mPath)){
			this.mediaPlayer.seekTo(this.mCurrentPositon);
			this.mediaPlayer.start();
		}
	}

	public void pause(){
		LogUtils.debug(getClass(), "pause");
		if(this.mediaPlayer!=null&&this.mediaPlayer.isPlaying()&&!TextUtils.isEmpty(this.mPath)){
			this.mediaPlayer.pause();
			this.mCurrentPositon = this.mediaPlayer.getCurrentPosition();
			isPause = true;
		}
	}
	
	public void stop(){
		if(this.mediaPlayer!=null){
			this.mCurrentPositon = this.mediaPlayer.getCurrentPosition();
			this.mediaPlayer.setOnPreparedListener(null);
			this.mediaPlayer.stop();
			// After stop the player cannot start until it is prepared again, so it is prepared
			// right away and resume can later seek and start.
			try {
				this.mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isPlayer() {
		return mediaPlayer!=null?mediaPlayer.isPlaying():false;
	}

	public void release() {
		try {
			if(this.mediaPlayer!=null){
				this.mediaPlayer.stop();
				this.mediaPlayer.release();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
	}

	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	public String getPath() {
		return mPath;
	}

	private final class PreparedListener implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				mediaPlayer.start();
				if (mCurrentPositon > 0) {
					mediaPlayer.seekTo(mCurrentPositon);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
}

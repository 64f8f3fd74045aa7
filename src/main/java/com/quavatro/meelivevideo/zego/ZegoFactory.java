/*
 * Hands out one shared AVLiveImpl or AudioLiveImpl per type code, creating it on the first
 * request; any other code yields null. releaseInstance calls release on both instances and clears
 * them, so the next request builds a fresh one.
 */
package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;

public class ZegoFactory {
    public final static int AV_LIVE = - 0x000000C8;
    
    public static final int AUDIO_LIVE =- 0x00000064;
    
	
	private static AVLiveImpl mAVLiveInstance;
	private static AudioLiveImpl mAudioLiveInstance;
	
	public static synchronized IZegoSaber getZegoWrapper(int type) {
		BaseLiveImpl zegoWorker = null;
		switch (type) {
		case AV_LIVE:
				if(mAVLiveInstance==null){
					synchronized (AVLiveImpl.class) {
						if(mAVLiveInstance==null){
							mAVLiveInstance = new AVLiveImpl();
						}
					}
				}
				zegoWorker = mAVLiveInstance;			
			break;
		case AUDIO_LIVE:
			if(mAudioLiveInstance==null){
				synchronized (AudioLiveImpl.class) {
					if(mAudioLiveInstance==null){
						mAudioLiveInstance = new AudioLiveImpl();
					}
				}
			}
			zegoWorker = mAudioLiveInstance;
		// AUDIO_LIVE falls through to default, which only breaks, so the audio instance is still
		// returned.
		default:
			break;
		}
		return zegoWorker;
	}
	
	public  static synchronized void releaseInstance(){
		if(mAudioLiveInstance!=null) {
			mAudioLiveInstance.release();
			mAudioLiveInstance=null;
		}
		if(mAVLiveInstance!=null) {
			mAVLiveInstance.release();
			mAVLiveInstance=null;
		}
	}
}

/*
 * Holds the publish-mute flag, the picture-send settings and the live room, and passes them to
 * each filter that create() builds. Every setter stores its value and also pushes it to the live
 * filter if one exists, so settings take effect whether they are applied before or after create().
 */
package com.quavatro.meelivevideo.zego;

import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;
import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * 视频前处理工厂实现类
 * 目前仅支持视频源为纹理类型
 */
public class VideoFilterFactoryDemo extends
		ZegoVideoFilterFactory {
	// 预览模式
	private int mode = 1;

	// 视频前处理对象
	private VideoFilterGlTexture2dDemo mFilter = null;
	
	private boolean isAudioMute = false;
	
	private boolean isSendPic = false;
	
	private String picPath = null;
	
	private String picPathHL = null;
	
	private ZegoLiveRoom stroreZegoRoom;

	@Override
	public ZegoVideoFilter create() {
		mFilter = new VideoFilterGlTexture2dDemo();
		if (stroreZegoRoom != null) {
			mFilter.setZegoLiveRoom(stroreZegoRoom);
		}
		mFilter.setIsPublishAudioMute(isAudioMute);
		if (isSendPic) {
			// Preview mirroring is turned off only here, at creation; a later setSendPicture(true,
			// ...) on a running filter leaves mirroring unchanged.
			mFilter.setSendPic(isSendPic, picPath, picPathHL);
			if (stroreZegoRoom != null) {
				stroreZegoRoom.enablePreviewMirror(false);
			}
		}
		
		return mFilter;
	}
	
	@Override
	public void destroy(ZegoVideoFilter filter) {
		// The argument is ignored; once the reference is cleared, the setters only update the
		// stored fields until the next create().
		mFilter = null;
	}
	
	public void setAudioMute(boolean isAudioMute) {
		this.isAudioMute = isAudioMute;
		if (mFilter != null) {
			mFilter.setIsPublishAudioMute(this.isAudioMute);
		}
	}
	
    public void setSendPicture(boolean isSendPic, String picPath, String picPathHL){
        this.isSendPic = isSendPic;
    	this.picPath = picPath;
    	this.picPathHL = picPathHL;
        if (mFilter != null) {
        	mFilter.setSendPic(isSendPic, picPath, picPathHL);
        }
    }
    
    

    public void setZegoLiveRoom(ZegoLiveRoom curZegoLiveRoom){
    	this.stroreZegoRoom = curZegoLiveRoom;
        if (mFilter != null) {
        	mFilter.setZegoLiveRoom(stroreZegoRoom);
        }
    }

}

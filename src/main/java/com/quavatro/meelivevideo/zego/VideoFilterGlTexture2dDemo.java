/*
 * Processes each camera texture frame before it goes to the publishing client. With picture mode
 * off, the incoming texture is forwarded unchanged. With it on, a still-image texture replaces the
 * frame, and a second HL image is used instead while publishing is unmuted and the capture sound
 * level is above 10. allocateAndStart must run first to store the client. Images are loaded lazily
 * on the frame thread in onProcessCallback, only when the main path changes, and stopAndDeAllocate
 * frees them and destroys the client.
 */
package com.quavatro.meelivevideo.zego;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.serenegiant.glutils.e;
import com.serenegiant.glutils.f;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.nio.ByteBuffer;

/**
 * 视频前处理实现类
 */
public class VideoFilterGlTexture2dDemo extends ZegoVideoFilter {

	/**
	 * Four x,y corner pairs spanning clip space from -1 to 1, listed in the same corner order as
	 * TEXCOORD, which maps each corner to the matching 0..1 texture corner; both arrays go to the
	 * e constructor.
	 */
	private static final float[] VERTICES = {1.0f, 1.0f, -1.0f, 1.0f,
    	1.0f, -1.0f, -1.0f, -1.0f };
    private static final float[] TEXCOORD = {1.0f, 1.0f, 0.0f, 1.0f,
            1.0f, 0.0f,              0.0f, 0.0f };

	private ZegoVideoFilter.Client mClient = null;
    private int mTextureId = 0;													// 纹理 id
    private int mFrameBufferId = 0;												// frameBuffer id
	private float[] transformationMatrix = {1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1};	// 变换矩阵

	protected ZegoLiveRoom mCurZegoLiveRoom = null;  
	private int mWidth = 0;	
	private int mHeight = 0;
	
	
	private boolean mIsSendPic = false;

	/**
	 * -1 marks that no image texture is held, and it is checked before freeing in
	 * stopAndDeAllocate and before replacing in onProcessCallback.
	 */
	private int sendPicTexId = -1;

	private int sendHLPicTexId = -1;

	private e mDrawer = null;
	private final float[] mTexMatrix = new float[16];
	/**
	 * Only mTexMatrix gets the aspect crop; this one stays identity, so the HL image is drawn
	 * uncropped.
	 */
	private final float[] mTexHLMatrix = new float[16];
	
	//是否静音
	private boolean isPublishAudioMute = false;
	
	public void setIsPublishAudioMute(boolean isMute) {
		this.isPublishAudioMute = isMute;
	}
	
	public void setZegoLiveRoom(ZegoLiveRoom curZegoLiveRoom){
		this.mCurZegoLiveRoom = curZegoLiveRoom;
	}

	public VideoFilterGlTexture2dDemo() {
	}

	@Override
	protected SurfaceTexture getSurfaceTexture() {
		return null;
	}

	@Override
	protected int supportBufferType() {
		// GL 2D 纹理类型
		return 32;
	}

	@Override
	protected ByteBuffer getInputBuffer(int index) {
		return null;
	}

	@Override
	protected int dequeueInputBuffer(int width, int height, int stride) {
		return 0;
	}

	@Override
	protected void queueInputBuffer(int index, int width, int height, int stride, long timestamp) {
	}


	@Override
	protected void allocateAndStart(Client client) {
		Log.e("ljc", "allocateAndStart in tex2d");
		mClient = client;
		mHeight = 0;
		mWidth = 0;
	}

	@Override
	protected void stopAndDeAllocate() {
		Log.e("ljc", "stopAndDeAllocate in tex2d");
		
        if (mTextureId != 0) {
        	GLES20.glDeleteTextures(1, new int[]{ mTextureId }, 0);
        	mTextureId = 0;
        }
        
        if (mFrameBufferId != 0) {
        	GLES20.glDeleteFramebuffers(1, new int[]{ mFrameBufferId }, 0);
        	mFrameBufferId = 0;
        }
        
        if (mDrawer != null) {
        	mDrawer.a();
			mDrawer = null;
        }
        
        if(sendPicTexId != -1){
        	f.a(sendPicTexId);
        	sendPicTexId = -1;
        }
        
        if(sendHLPicTexId != -1){
        	f.a(sendHLPicTexId);
        	sendHLPicTexId = -1;
        }
        
        mClient.destroy();
		mClient = null;
		
		// The image textures were freed above, so clearing the last-loaded path forces the next
		// session to reload the picture on its first frame.
		mPreSendPicPath = null;
	}
	
	private String mSendPicPath;
	private String mSendHLPicPath;
	private String mPreSendPicPath;

    /**
     * This only stores the values; images load on the next processed frame.
     */
    public void setSendPic(boolean mIsSendPic,String mSendPicPath,String mSendHLPicPath){
    	this.mSendPicPath = mSendPicPath;
    	this.mIsSendPic = mIsSendPic;
    	this.mSendHLPicPath = mSendHLPicPath;
    }
	
	@Override
    protected void onProcessCallback(int textureID, int width, int height, long time) {
		
		if (mIsSendPic) {
			// Paths are compared by reference, so the image reloads only when a different String
			// object is set.
			if (mSendPicPath != null && mSendPicPath != mPreSendPicPath) {
				mPreSendPicPath = mSendPicPath;
				if (mDrawer == null) {
					mDrawer = new e(VERTICES, TEXCOORD, false);
					// The e instance is sized once, from the frame that first needs it, and later
					// size changes do not resize it.
					mDrawer.a(width, height);
				}
				
				// Index 0 is kept as the texture id, and indices 1 and 2 are used as the picture
				// width and height in the crop math below.
				int[] sendPicInfo = f.a(null, mSendPicPath, null);
				if(sendPicInfo!=null){
		    		if (sendPicTexId != -1) {
		    			f.a(sendPicTexId);
		    		}
		    		sendPicTexId = sendPicInfo[0];
					Log.e("ljc", "pic w:" + sendPicInfo[1] + " h:" + sendPicInfo[2] + " tex w:" + width + " h:" + height);
		            Matrix.setIdentityM(mTexMatrix, 0);
		            Matrix.setIdentityM(mTexHLMatrix, 0);
		            
		            // 按输出宽高比换算出的图片宽度
		            int scaledWidth = sendPicInfo[2] * width / height;
		            // Example: a 1920x1080 picture on a 720x1280 output gives scaledWidth
		            // 1080*720/1280 = 607 (integer division), so scaleX = 607/1920 ≈ 0.316 and
		            // disX = 1313/2/1920 ≈ 0.342. The texture x range is scaled by 0.316 and
		            // offset by 0.342.
		            if (scaledWidth < sendPicInfo[1]) {
		            	float disX = (sendPicInfo[1] - scaledWidth) / 2.0f / sendPicInfo[1];
		            	float scaleX = (float)scaledWidth / sendPicInfo[1];
						Log.e("ljc", "disX:" + disX + " scaleX:" + scaleX);
		            	Matrix.scaleM(mTexMatrix, 0, scaleX, 1, 0);	
		            	Matrix.translateM(mTexMatrix, 0, disX, 0, 0);	            	
		            } else if (scaledWidth > sendPicInfo[1]) {
		            	float scale = (float)sendPicInfo[1] / scaledWidth;
		            	int sacleHeight = (int)(sendPicInfo[2] / scale);
		            	float disY =  (sacleHeight - sendPicInfo[2]) / 2.0f / sacleHeight;
		            	Matrix.scaleM(mTexMatrix, 0, 1, scale, 0);	
		            	Matrix.translateM(mTexMatrix, 0, 0, disY, 0);	            	
		            }
				}
				
	            // The HL image loads whenever the main path changes, even if the main image failed
	            // to load.
	            if (mSendHLPicPath != null) {
	            	int[] hlSendPicInfo = f.a(null, mSendHLPicPath, null);
	            	if (hlSendPicInfo != null) {
	            		if (sendHLPicTexId != -1) {
	            			f.a(sendHLPicTexId);
	            		}
	            		sendHLPicTexId = hlSendPicInfo[0];
	            	}
	            }
			}
			
			
    		if (mDrawer != null) {
    			// The frame's texture id is replaced by the id returned from mDrawer.a for the
    			// picture texture.
    			textureID = mDrawer.a(sendPicTexId, mTexMatrix, 0, width, height, 0);
    			// The sound-level check is skipped while publishing is muted, so the HL image only
    			// appears when audio is actually sent.
    			if (mCurZegoLiveRoom != null && !isPublishAudioMute) {
        			float ca = mCurZegoLiveRoom.getCaptureSoundLevel();
            		if (ca > 10) {
            			textureID = mDrawer.a(sendHLPicTexId, mTexHLMatrix, 0, width, height, 0);
            		}
    			}
    		}
			
		
    	}
		
    	// Every frame is forwarded, either the original texture or the picture texture.
    	mClient.onProcessCallback(textureID, width, height, time);
    }

}

/*
 * Thin Java front for a native renderer. createRender or createRenderYk stores a handle in
 * nativeAddress, and most other methods pass that handle to a native call to add sprites, filters,
 * distortions, watermarks, morphs or tone curves, or to draw a frame. Frame bytes for drawRender,
 * yuvFlip and detecteFace go through one reused direct ByteBuffer. It also builds GL textures from
 * image files, optionally cached per address and path. It relays animation-complete events to an
 * FMAnimationListener. Create the renderer first: methods called before that pass a zero handle.
 */
package com.pribelor.sdk20;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.pribelor.sdk20.auido.FMAudioPlayer;
import com.pribelor.sdk20.bean.EffectPlayStatusBean;
import com.pribelor.sdk20.bean.FaceEffect;
import com.pribelor.sdk20.bean.V1.EffectAnim;
import com.pribelor.sdk20.bean.V1.EffectAnimFullScreen;
import com.pribelor.sdk20.bean.V1.EffectDistortion;
import com.pribelor.sdk20.bean.V1.EffectFilter;
import com.pribelor.sdk20.bean.V2.FaceAnim_v2;
import com.pribelor.sdk20.bean.V3.CoverMask;
import com.pribelor.sdk20.bean.V3.SpineAnim_v3;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FmAppRender {

    /**
     * Selects which model branch createRender takes; its current value matches only the
     * track_data.dat branch.
     */
    private static final String FACE_DECT = "arcsoft";
    /**
     * Native renderer handle. It is 0 until a create method stores one, and it is passed to the
     * native calls below.
     */
    private long nativeAddress;
    private ByteBuffer bufferData; // yuv 数据缓冲
    /* 缓存动画纹理id，key:address */
    private final Map<String, Map<String, int[]>> CACHE_TEXTURE_IDS = new HashMap<>();
    static {
        LoadNative.loadNative();
    }

    /* 动画播放回调函数 */
    private FMAnimationListener listener;

    /**
     * Only one listener is held: a later call replaces it, and null makes
     * nativeAnimationCallBackComplete drop events.
     */
    void setAnimationListener(FMAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Runs only while no positive handle exists, so repeated calls keep the first renderer. The
     * rectangle and size are packed as [left, top, right, bottom, width, height]. Each detector
     * branch copies its model files out of assets and passes the resulting path, which is null if
     * copying failed.
     */
    void createRender(int width, int height, Context context, int left, int top, int right, int bottom) {
        if (nativeAddress <= 0) {
            int[] array = new int[6];
            array[0] = left;
            array[1] = top;
            array[2] = right;
            array[3] = bottom;
            array[4] = width;
            array[5] = height;
            if ("face++".equals(FACE_DECT)) {
                String path = copyModelIfNeed("megvii_facepp_model", context);
                nativeAddress = nativeCreateRender(path, context, array);
            }
            if ("SenseTime".equals(FACE_DECT)) {
                copyModelIfNeed("SENSEME_106.lic", context);
                String path = copyModelIfNeed("face_track_2.0.1.model", context);
                nativeAddress = nativeCreateRender(path, context, array);
            }
            if ("arcsoft".equals(FACE_DECT)) {
                String authPath = copyModelIfNeed("track_data.dat", context);
                nativeAddress = nativeCreateRender(authPath, context, array);
            }
            // Stub detector values create the renderer with no model file at all.
            if ("stub_arcsoft".equals(FACE_DECT) || "stub_sensetime".equals(FACE_DECT) || "stub_face++".equals(FACE_DECT)) {
                nativeAddress = nativeCreateRender(null,context, array);
            }
        }
    }

    /**
     * Uses the same guard and the same [left, top, right, bottom, width, height] layout as
     * createRender, but passes no model path.
     */
    public void createRenderYk(int width, int height, Context context, int left, int top, int right, int bottom) {
        if (nativeAddress <= 0) {
            nativeAddress = nativeCreateRenderYk(context, new int[]{left, top, right, bottom, width, height});
        }
    }

    public void addEffect(FaceEffect faceEffect) {

    }

    /* 将 assets 中的模型拷贝到外部存储，返回模型路径，失败返回 null */
    private String copyModelIfNeed(String modelName, Context context) {
        // An existing file is returned as is, without checking its contents. When external storage
        // is unavailable the path is null and null is returned with no copy.
        String path = getModelPath(modelName, context);
        if (path != null) {
            File modelFile = new File(path);
            if (!modelFile.exists()) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    if (modelFile.exists()) {
                        modelFile.delete();
                    }
                    // The empty target file is created before the asset is opened, so a failure
                    // after this point must delete it.
                    modelFile.createNewFile();
                    in = context.getApplicationContext().getAssets().open(modelName);
                    if (in == null) {
                        Log.e("MultiTrack106", "the src module is not existed");
                        return null;
                    }
                    out = new FileOutputStream(modelFile);
                    // Copies in 4096-byte chunks until read returns 0 or -1.
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int count = in.read(buffer);
                        if (count <= 0) {
                            break;
                        }
                        out.write(buffer, 0, count);
                    }
                    in.close();
                    out.close();
                } catch (IOException e) {
                    closeQuietly(in);
                    closeQuietly(out);
                    modelFile.delete();
                    return null;
                }
            }
        }
        return path;
    }

    /**
     * Swallows close errors so the failure path can still delete the file and return null.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Builds "<external files dir>/<modelName>"; getExternalFilesDir returns null when storage
     * isn't available, and that null is passed on.
     */
    private String getModelPath(String modelName, Context context) {
        File dir = context.getApplicationContext().getExternalFilesDir(null);
        return dir != null ? dir.getAbsolutePath() + File.separator + modelName : null;
    }

    public native long nativeCreateRender(String model, Context context, int[] array);

    public native long nativeCreateRenderYk(Context context, int[] array);

    /**
     * Stages the frame in the shared direct buffer, then passes the buffer, the landmarks and the
     * current wall-clock milliseconds to native drawing.
     */
    void drawRender(byte[] yuv, ArrayList<LanmarkList> faceLanmarks) {
        // Sized from the first frame and then reused; a larger later frame reallocates it. It is
        // direct so native code can read the memory without a copy.
        if(bufferData == null || bufferData.capacity() < yuv.length) {
            bufferData = ByteBuffer.allocateDirect(yuv.length);
        }
        bufferData.rewind();
        bufferData.position(0);
        bufferData.put(yuv);
        // put leaves the position at yuv.length; resetting it to 0 hands native the frame from its
        // first byte.
        bufferData.position(0);
        nativeDrawRender(bufferData, nativeAddress, faceLanmarks,System.currentTimeMillis());
    }


    /**
     * Draws from landmarks and a timestamp only, with no frame bytes.
     */
    void drawRender(ArrayList<LanmarkList> faceLanmarks) {
        nativeDrawRenderNoYuv(nativeAddress, faceLanmarks, System.currentTimeMillis());
    }

    /* 方法检测调用 */
    public void setMethDecete(int key, int wX,  Bitmap srcX) {
        nativeMethDecete(key, wX, srcX,nativeAddress);
        // The bitmap is recycled as soon as native returns, so callers must not use srcX
        // afterwards.
        srcX.recycle();
    }
    /* 创建特效 */
    public void create(Bitmap bitmap){
        nativeCreatEffect(bitmap, nativeAddress);
    }

    /**
     * 删除所有效果
     */
    void deleteEffect() {
        nativeDeleteEffect(nativeAddress);
    }

    void deleteEffect(int key) {
        nativeDeleteEffectArray(nativeAddress, key); /* 删除指定key效果 */
    }

    /**
     * 添加水印
     */
    void addWatermark(Bitmap bitmap, int margin, int bottom, float wScale) {
        nativeAddWatermark(nativeAddress, bitmap, margin, bottom, wScale);
    }

    void removeWatermark() {
        nativeRemoveWatermark(nativeAddress);
    }

    /**
     * sprite动画
     */
    public void updateSprite(int[] array) {
        // The length passed to native is taken from the array itself.
        nativeUpdateSprite(array, array.length, nativeAddress);
    }

    void createSpriteV2(List<FaceAnim_v2> list, int maskType) {
        nativeCreateSpriteV2(list, nativeAddress, maskType);
    }

    public native void nativeCreateSpriteV2(List<FaceAnim_v2> list, long address, int maskType);

    public native void nativeUpdateSprite(int[] array, int length, long address);

    void createCoverMask(List<CoverMask> list) {
        nativeCoverMask(nativeAddress, list);
    }

    /**
     * Converts the int flag to a boolean, where 1 is true and any other value is false. The event
     * is dropped when either the listener or the bean is null.
     */
    public void nativeAnimationCallBackComplete(EffectPlayStatusBean statusBean, int isMainAnimLoop) {
        if (!(listener == null || statusBean == null)) {
            listener.effectPlayComplete(statusBean, isMainAnimLoop == 1);
        }
    }

    public native void nativeCreateSprite(List<EffectAnim> list, long address);

    void createSprite(List<EffectAnim> list) {
        nativeCreateSprite(list, nativeAddress);
    }

    public native void nativeCreateSpriteFull(List<EffectAnimFullScreen> list, long address, int maskType);

    void createSpriteFull(List<EffectAnimFullScreen> list, int maskType) {
        nativeCreateSpriteFull(list, nativeAddress, maskType);
    }


    public native void nativeCreateEffectDistortion(List<EffectDistortion> list, long address);

    void createEffectDistortion(List<EffectDistortion> list) {
        nativeCreateEffectDistortion(list, nativeAddress);
    }

    public native void nativeCreateAppFilters(List<EffectFilter> list, long address);

    /**
     * 滤镜
     *
     * @param list
     */
    void createAppFilters(List<EffectFilter> list) {
        nativeCreateAppFilters(list, nativeAddress);
    }

    public native void nativeMethDecete(int key, int wX, Bitmap srcX, long address); // 方法调用检测
    public native void nativeDrawRender(Buffer buffer, long address, ArrayList<LanmarkList> lanmarks,long tiem);// 渲染

    public native void nativeDrawRenderNoYuv(long address, ArrayList<LanmarkList> lanmarks,long tiem);// 渲染

    public native void nativeCreatEffect(Bitmap bitmap, long address); // 创建特效（非3D）

    public native void nativeCreatMorph(long address, int sCount, float sValue, float sValueX, float sValueY, float sValueZ);

    public native void nativeUpdateInputRotaion(int inputRotaion, long address); // 输入旋转

    public native void nativeDeleteEffect(long address);

    public native void nativeDeleteEffectArray(long address, int key); // 删除指定key的效果

    public native void nativeAddWatermark(long address, Bitmap bitmap, int margin, int bottom, float wScale); // 添加水印

    public native void nativeRemoveWatermark(long address); // 去除水印

    public native void nativeCoverMask(long address, List<CoverMask> list);

    public native void nativeViewRotation(int rotations, long address); // 视角旋转

    void viewRotation(int rotations) {
        nativeViewRotation(rotations, nativeAddress);
    }

    void setUpCamera(int camera) {
        nativesetUpCamera(camera, nativeAddress);
    }

    public native void nativesetUpCamera(int camera, long address);

    /**
     * The shorter overloads pad the missing axis values with 0f. For example, createMorph(3, 0.5f)
     * ends as nativeCreatMorph(handle, 3, 0.5f, 0f, 0f, 0f).
     */
    void createMorph(int sCount, float sValue) {
        createMorph(sCount, sValue, 0f);
    }

    void createMorph(int sCount, float sValue, float sValueX) {
        createMorph(sCount, sValue, sValueX, 0f, 0f);
    }

    public void createMorph(int sCount, float sValue, float sValueX, float sValueY) {
        createMorph(sCount, sValue, sValueX, sValueY, 0f);
    }

    /**
     * 创建形变
     */
    void createMorph(int sCount, float sValue, float sValueX, float sValueY, float sValueZ) {
        nativeCreatMorph(nativeAddress, sCount, sValue, sValueX, sValueY, sValueZ);
    }

    /**
     * Type 1 loops the file, and any other type plays it once. Both use the single FMAudioPlayer
     * instance, and stopAudio addresses the same player by path.
     */
    public void playAudio(String path, int repeat, int type) {
        if (type == 1) {
            /*循环播放*/
            FMAudioPlayer.getInstance().start(path, true);
        } else {
            /*单次播放*/
            FMAudioPlayer.getInstance().start(path, false);
        }
    }

    public void stopAudio(String path) {
        FMAudioPlayer.getInstance().stop(path);
    }

    public void createMultiChangeFace() { // 脸部变形（说话）
        nativeCreateMultiChageFace(nativeAddress);
    }

    public native void nativeCreateMultiChageFace(long address);

    public native void nativeDestory(long address);

    /* 创建Spine(骨骼动画) */
    void createSpineV3(List<SpineAnim_v3> list, int oox, int maskType) {
        nativeCreateSpineV3(list, nativeAddress, oox, maskType);
    }
    public native void nativeCreateSpineV3(List<SpineAnim_v3> list, long address, int oox, int maskType);

    void destory() { // 销毁所有
        nativeDestory(nativeAddress);
    }

    void effectLoadFinsh(int key) { //通知native 资源加在完成
        nativeEffectLoadFinsh(nativeAddress, key);
    }
    public native void nativeEffectLoadFinsh(long address, int key );

    void updateInputRotation(int inputRotaion) {
        nativeUpdateInputRotaion(inputRotaion, nativeAddress);
    }

    /**
     * Stages the frame exactly as drawRender does before the native flip. It shares bufferData, so
     * it must not run at the same time as drawRender or detecteFace.
     */
    void yuvFlip(byte[] yuv) {
        if(bufferData == null || bufferData.capacity() < yuv.length) {
            bufferData = ByteBuffer.allocateDirect(yuv.length);
        }
        bufferData.rewind();
        bufferData.position(0);
        bufferData.put(yuv);
        bufferData.position(0);
        yuvFlip(nativeAddress, bufferData);
    }
    public native void yuvFlip(long adress, Buffer yuv);
    void setTextureViewSize(int width, int height) {
        nativeTextureViewSize(nativeAddress, width,height);
    }
    public native void nativeTextureViewSize(long address, int width, int height);

    // 色调曲线
    void openToneCurve(float[] x, float[] x1, float[] x2, float[] x3) {
        nativeToneCurve(nativeAddress, x,x1,x2,x3);
    }

    /**
     * Set by recordTimeStart; recordTimeEnd logs the milliseconds elapsed since then.
     */
    long time1; // 临时加载计时器
    void recordTimeStart() {
        time1 = System.currentTimeMillis();
    }

    void recordTimeEnd() {
        Log.e("FmAppRender","time = " + (System.currentTimeMillis() - time1));
    }

    void clearToneCurve() { // 清除色调曲线
        nativeClearToneCurve(nativeAddress);
    }

    public native void nativeToneCurve(long address, float[] x, float[] x1, float[] x2, float[] x3);

    public native void nativeClearToneCurve(long nativeAddress); // 清除滤镜

    void setTextureViewFlag(boolean textureViewFlag) {
        nativeSetTextureViewFlag(nativeAddress,textureViewFlag);
    }

    public native void nativeSetTextureViewFlag(long address, boolean textureViewFlag);

    void setResultBufferFlag(boolean bufferFlag) {
        nativeSetResultBufferFlag(nativeAddress,bufferFlag);
    }

    public native void nativeSetResultBufferFlag(long address,boolean bufferFlag);

    /**
     * Returns {textureId, width, height}, or all zeros when path is null or the file can't be
     * decoded. Each call makes a new texture and issues GL calls, so the calling thread needs a
     * current GL context. The bitmap is recycled once it is uploaded.
     */
    public int[] createNativeCallBackTexId(String path) {
        Bitmap bitmap;
        int[] ids = new int[3];
        if (!(path == null || (bitmap = BitmapFactory.decodeFile(path)) == null)) {
            ids[0] = genNormalTextureID(bitmap);
            ids[1] = bitmap.getWidth();
            ids[2] = bitmap.getHeight();
            bitmap.recycle();
        }
        return ids;
    }

    /**
     * Gives the same result as createNativeCallBackTexId, but remembers it per address and path,
     * so a second call for the same pair returns the stored array without a new texture. A failed
     * decode is not stored: it is tried again on the next call and returns zeros again.
     */
    int[] createNativeCallBackTexIdCache(String path, int address) {
        Bitmap bitmap;
        int[] ids = new int[3];
        if (path != null) {
            // The int address becomes a string key; for example, 42 becomes "42".
            Map<String, int[]> cacheIndex = CACHE_TEXTURE_IDS.get(String.valueOf(address));
            if (cacheIndex == null) {
                cacheIndex = new HashMap<>();
                CACHE_TEXTURE_IDS.put(String.valueOf(address), cacheIndex);
            }
            if (!cacheIndex.containsKey(path)) {
                if (!(path == null || (bitmap = BitmapFactory.decodeFile(path)) == null)) {
                    ids[0] = genNormalTextureID(bitmap);
                    ids[1] = bitmap.getWidth();
                    ids[2] = bitmap.getHeight();
                    bitmap.recycle();
                    cacheIndex.put(path, ids);
                }
            } else {
                ids = cacheIndex.get(path);
            }
        }
        return ids;
    }

    /* 清除指定activity sprie缓存的纹理id */
    void clearTexCacheId(int address) {
        // Deletes the GL texture of each cached path under this address. The ids must not be used
        // afterwards, and the call needs the GL context that created them.
        Map<String, int[]> pathCacheMap = CACHE_TEXTURE_IDS.remove(String.valueOf(address)); // 删除指定的纹理缓存
        if (pathCacheMap != null) {
	        for (Map.Entry<String, int[]> stringEntry : pathCacheMap.entrySet()) {
		        GLES20.glDeleteTextures(1, new int[]{stringEntry.getValue()[0]}, 0);
	        }
            pathCacheMap.clear();
        }
    }

    /* 清除所有sprie缓存的纹理id */
    void clearTexCacheId() {
        // Deletes every cached texture under every address, then empties the outer map.
        if (CACHE_TEXTURE_IDS.size() > 0) {
            for (String aKey: CACHE_TEXTURE_IDS.keySet()) {
                Map<String, int[]> keyEntry = CACHE_TEXTURE_IDS.get(aKey);
                for (Map.Entry<String, int[]> stringEntry : keyEntry.entrySet()) {
                    GLES20.glDeleteTextures(1, new int[]{stringEntry.getValue()[0]}, 0);
                }
                keyEntry.clear();
            }
            CACHE_TEXTURE_IDS.clear();
        }
    }

    public native void nativeDetecteFace(ArrayList<LanmarkList> lanmarkList, long address,  Buffer data);

    /**
     * Stages the frame the same way as drawRender, then passes the caller's list, the handle and
     * the buffer to native detection.
     */
    void detecteFace(ArrayList<LanmarkList> lanmarkList, byte[] yuv) {
        // Shares the same buffer as drawRender, so it is grown the same way for larger frames.
        if(bufferData == null || bufferData.capacity() < yuv.length) {
            bufferData = ByteBuffer.allocateDirect(yuv.length);
        }
        bufferData.rewind();
        bufferData.position(0);
        bufferData.put(yuv);
        bufferData.position(0);
        nativeDetecteFace(lanmarkList ,nativeAddress,bufferData);
    }

    /**
     * Uses linear filtering and clamp-to-edge wrapping.
     */
    private static int genNormalTextureID(Bitmap bitmap) {
        return genNormalTextureID(bitmap, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Generates one texture and uploads mip level 0 from the bitmap; the texture is still bound to
     * GL_TEXTURE_2D on return.
     */
    private static int genNormalTextureID(Bitmap bitmap, int filter, int clamp) {
	    int[] textures = new int[1];
	    GLES20.glGenTextures(1, textures, 0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);// 绑定纹理ID
	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        _texParamHelper(GLES20.GL_TEXTURE_2D, filter, clamp);
        return textures[0];
    }

    /**
     * Applies the same filter for minification and magnification and the same wrap mode on both
     * axes. A non-mipmap minification filter keeps a single-level texture complete.
     */
    private static void _texParamHelper(int tex_type, int filter, int clamp){
        GLES20.glTexParameteri(tex_type, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(tex_type, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GLES20.glTexParameteri(tex_type, GLES20.GL_TEXTURE_WRAP_S, clamp);
        GLES20.glTexParameteri(tex_type, GLES20.GL_TEXTURE_WRAP_T, clamp);
    }
}

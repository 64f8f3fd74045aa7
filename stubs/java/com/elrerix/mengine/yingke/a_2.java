/*
 * Stand-in for the ElreRix effect engine's manager (obfuscated names as the build uses them; the
 * engine renders on the GPU through a native library and is not rebuilt). It reads each effect
 * folder's config through the app's MKYKMessageEvent and reports the load to its listener
 * (complete when the folder has a config.json, error otherwise); frames pass through, and the
 * scene's texture is the one it was given.
 */
package com.elrerix.mengine.yingke;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.elrerix.mengine.wrap.MKYKMessageEvent;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLContext;

public class a_2 {
    private final Object mRenderLock = new Object();
    private final MKYKMessageEvent mMessageEvent = new MKYKMessageEvent();
    private final Map<String, Integer> mSceneTextures = new HashMap<String, Integer>();
    private final List<String> mSearchPaths = new ArrayList<String>();
    private b mListener;

    /** addSearchPath */
    public void b(String path) {
        mSearchPaths.add(path);
    }

    /** start the engine on a shared GL context */
    public void a(Context context, EGLContext sharedContext, int glVersion) {
    }

    /** start the engine without input texture */
    public void a(Context context, EGLContext sharedContext) {
    }

    public void setOnEffectListener(b listener) {
        mListener = listener;
        mMessageEvent.setOnEffectListener(listener);
    }

    /** the camera display of a scene */
    public void a(String scene, int x, int width, int height, float rotation) {
    }

    /** a scene's input texture */
    public void a(String scene, int texture, int width, int height) {
        synchronized (mSceneTextures) {
            mSceneTextures.put(scene, texture);
        }
    }

    /** a scene rendered into a buffer */
    public void a(String scene, int width, int height, boolean flip) {
    }

    /** a scene rendered into a window */
    public void a(String scene, SurfaceTexture surface, int width, int height, boolean flip) {
    }

    /** load an effect folder into a scene */
    public void a(String scene, String resDir) {
        load(scene, 0, resDir);
    }

    /** load a gift folder with its frames into a scene */
    public void a(String scene, String resDir, List<com.elrerix.mengine.a.b> frames) {
        load(scene, 0, resDir);
    }

    /** set the strength of an eye (201) or face (202) effect */
    public void a(String scene, int type, float value) {
    }

    /** load an eye (201) or face (202) effect folder */
    public void a(String scene, int type, String resDir) {
        load(scene, type, resDir);
    }

    /** turn an eye (201) or face (202) effect off */
    public void a(String scene, int type) {
    }

    /** clear the scene's effect */
    public void d(String scene) {
    }

    /** destroy scenes */
    public void a(String[] scenes) {
        synchronized (mSceneTextures) {
            for (String s : scenes) {
                mSceneTextures.remove(s);
            }
        }
    }

    /** push a frame (and the faces in it) into a scene */
    public void a(String scene, ByteBuffer data, ArrayList<com.elrerix.mengine.a.a_2> faces) {
    }

    /** fetch the scene's output into the buffer; the frame is left as it was */
    public void a(String scene, ByteBuffer out) {
    }

    /** render a scene: its texture */
    public int c(String scene) {
        synchronized (mSceneTextures) {
            Integer tex = mSceneTextures.get(scene);
            return tex == null ? 0 : tex;
        }
    }

    /** a scene's background texture */
    public void b(String scene, int texture, int width, int height) {
        a(scene, texture, width, height);
    }

    /** update the engine */
    public void e() {
    }

    /** the render lock */
    public Object f() {
        return mRenderLock;
    }

    /** release */
    public void d() {
        mListener = null;
        mMessageEvent.setOnEffectListener(null);
        synchronized (mSceneTextures) {
            mSceneTextures.clear();
        }
    }

    private void load(String scene, int type, String resDir) {
        b l = mListener;
        if (resDir == null || !new File(resDir, "config.json").isFile()) {
            if (l != null) {
                l.onEffectLoadError(scene);
            }
            return;
        }
        mMessageEvent.handleConfig(scene, type, resDir);
        if (l != null) {
            l.onEffectLoadComplete(scene);
        }
    }
}

/*
 * Renders camera frames with OpenGL ES 2.0 on a dedicated looper thread. Frames arrive in an
 * internal SurfaceTexture bound to an external OES texture, are drawn as a full-viewport quad
 * through a replaceable shader program, and are presented on an EGL window surface built over the
 * caller's SurfaceTexture. The caller sets a RenderReadyListener and calls start(), which prepares
 * sizes and shader sources; run() then builds the EGL context, buffers, textures and program,
 * reports readiness, and loops. Each frame callback latches the image, binds uniforms and
 * attributes, draws and swaps. A quit ends the loop, releases GL and EGL objects, and reports
 * completion.
 */
package com.wellara.gamestreaming.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;

import com.wellara.gamestreaming.common.util.AssetUtil;
import com.quavatro.ingkee.common.log.GameLogger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * Subclasses change the output by passing their own shader sources or by overriding the protected
 * hooks such as bindUniforms; GL calls only work on this thread while its EGL context is current.
 */
public class CameraRenderer extends Thread implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "b";

    protected Context context;

    /**
     * Static and non-final, so it is shared by every instance; bindUniforms clamps scale against
     * it.
     */
    private static float defaultScale = 1.0f;

    protected float scale = defaultScale;

    private static final int VERICES_DATA_POS_SIZE = 2;

    /**
     * Four clip-space corners (top-right, bottom-right, bottom-left, top-left), two floats each,
     * spanning the whole viewport.
     */
    private static float[] quadVertices = new float[]{
            1f, 1f,
            1f, -1f,
            -1f, -1f,
            -1f, 1f
    };

    /**
     * Two triangles, 0-1-3 and 1-2-3, share the diagonal from vertex 1 to vertex 3 and together
     * cover the quad with six indices.
     */
    private static short[] quadIndices = new short[]{0, 1, 3, 1, 2, 3};

    /**
     * Maps each Surface rotation constant to degrees: ROTATION_0 to 90, ROTATION_90 to 0,
     * ROTATION_180 to 270, ROTATION_270 to 180.
     */
    private static final SparseIntArray rotationMap;

    static {
        rotationMap = new SparseIntArray();
        rotationMap.append(0, 90);
        rotationMap.append(Surface.ROTATION_90, 0);
        rotationMap.append(Surface.ROTATION_180, 270);
        rotationMap.append(Surface.ROTATION_270, 180);
    }

    protected int previewWidth;
    protected int previewHeight;
    /**
     * Width over height of the preview, computed once in initFields; 640 by 480 gives about 1.333.
     */
    protected float aspect;

    private int positionLoc;
    /**
     * Created on the render thread over textureIds[0]; camera frames land here. This is a
     * different object from inputTexture.
     */
    private SurfaceTexture surfaceTexture;
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    /**
     * Created inside run(), so it stays null until the thread has started.
     */
    private RenderHandler renderHandler;
    private RenderReadyListener readyListener;

    private EglWindowSurface eglWindow;
    private GlContextHolder glHolder;
    /**
     * Caller-supplied SurfaceTexture that the EGL window surface draws into, i.e. the output, not
     * the camera input.
     */
    private SurfaceTexture inputTexture;
    /**
     * Sixteen texture names generated in createTexCoordBuffer; index 0 is the external camera
     * texture, and TextureSlot indices refer to this array.
     */
    private int[] textureIds = new int[16];
    private ArrayList<TextureSlot> extraTextures;
    /**
     * Units GL_TEXTURE1 through GL_TEXTURE16 in order; GL_TEXTURE0 is left out because
     * bindUniforms binds the camera texture there.
     */
    private int[] texUnits = new int[]{
            GLES20.GL_TEXTURE1,
            GLES20.GL_TEXTURE2,
            GLES20.GL_TEXTURE3,
            GLES20.GL_TEXTURE4,
            GLES20.GL_TEXTURE5,
            GLES20.GL_TEXTURE6,
            GLES20.GL_TEXTURE7,
            GLES20.GL_TEXTURE8,
            GLES20.GL_TEXTURE9,
            GLES20.GL_TEXTURE10,
            GLES20.GL_TEXTURE11,
            GLES20.GL_TEXTURE12,
            GLES20.GL_TEXTURE13,
            GLES20.GL_TEXTURE14,
            GLES20.GL_TEXTURE15,
            GLES20.GL_TEXTURE16
    };
    /**
     * 4x4 column-major matrix refreshed by getTransformMatrix each frame and uploaded as
     * camTextureTransform.
     */
    private float[] texMatrix = new float[16];
    // Width of the output frame.
    private int width;
    // Height of the output frame.
    private int height;
    private File cacheFile = null;
    protected String fragShaderAsset = "camera.frag.glsl";
    protected String vertShaderAsset = "camera.vert.glsl";
    //texture coordinate
    private FloatBuffer texCoordBuffer;
    /**
     * Texture coordinates matched one-to-one with quadVertices, so clip corner (1,1) samples (1,1)
     * and (-1,-1) samples (0,0).
     */
    private float[] quadCoords = new float[]{
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 1.0f
    };

    protected int program;
    private int texCoordLoc;
    /**
     * Asset file names, set only when readFromAsset is true and read later in prepareSources.
     */
    private String pendingFragSrc;
    private String pendingVertSrc;
    protected String vertexShader;
    protected String fragmentShader;
    protected TextureView textureView;

    /**
     * surfaceTexture is the output target and textureView is stored for subclasses; readFromAsset
     * decides whether the shader strings are GLSL source or asset names.
     */
    public CameraRenderer(Context context, SurfaceTexture surfaceTexture, TextureView textureView, int previewWidth,
                          int previewHeight, String fragmentShader, String vertexShader, boolean readFromAsset) {
        initFields(context, surfaceTexture, textureView, previewWidth, previewHeight, fragmentShader, vertexShader,
                readFromAsset);
    }

    private void initFields(Context context, SurfaceTexture surfaceTexture, TextureView textureView, int previewWidth,
                            int previewHeight, String fragmentShader, String vertexShader, boolean readFromAsset) {
        setName("CameraRendererThread");
        this.context = context;
        inputTexture = surfaceTexture;
        this.textureView = textureView;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        // Both dimensions are cast to float first, so a zero height yields Infinity or NaN instead
        // of throwing.
        aspect = (float) previewWidth / previewHeight;

        // With readFromAsset, the source fields stay null until prepareSources loads them;
        // otherwise the strings are used as GLSL directly.
        if (readFromAsset) {
            pendingFragSrc = fragmentShader;
            pendingVertSrc = vertexShader;
        } else {
            this.fragmentShader = fragmentShader;
            this.vertexShader = vertexShader;
        }
    }

    /**
     * Runs in start() on the caller's thread, before the render thread exists; it resets the
     * output size to the preview size.
     */
    private void prepareSources() {
        extraTextures = new ArrayList<>();
        setSize(previewWidth, previewHeight);
        // If either source is empty, both are reloaded from the pending asset names.
        if (TextUtils.isEmpty(fragmentShader) ||
                TextUtils.isEmpty(vertexShader)) {
            loadShaderSources(pendingFragSrc, pendingVertSrc);
        }
    }


    /**
     * On IOException the error is logged and the fields keep whatever was read before the failure,
     * so fragmentShader may be set while vertexShader is not.
     */
    private void loadShaderSources(String fragFile, String vertFile) {
        try {
            fragmentShader = AssetUtil.readAssetFile(context, fragFile);
            vertexShader = AssetUtil.readAssetFile(context, vertFile);
        } catch (IOException e) {
            GameLogger.error(TAG, "loadFromShadersFromAssets() failed. Check paths to assets.\n" + e.getMessage());
        }
    }

    /**
     * Makes the new EGL context current on this thread before initGl, because every GL call that
     * follows needs a current context.
     */
    public void initRenderer() {
        glHolder = new GlContextHolder(null, 3);
        eglWindow = new EglWindowSurface(glHolder, inputTexture);
        eglWindow.makeCurrent();
        initGl();
        Log.d(TAG, "initGL thread name:" + Thread.currentThread().getName());
    }

    /**
     * Order matters: createTexCoordBuffer generates textureIds before createSurfaceTexture binds
     * textureIds[0], and notifyReady comes last, so the listener can already get a non-null
     * SurfaceTexture.
     */
    protected void initGl() {
        noopHook();
        createVertexBuffers();
        createTexCoordBuffer();
        createSurfaceTexture();
        compileShaders();
        notifyReady();
    }

    /**
     * GL objects are deleted while the context is still current, then the window surface and the
     * context holder are released.
     */
    public void shutdown() {
        releaseGl();
        eglWindow.release();
        glHolder.release();
    }

    protected void releaseGl() {
        GLES20.glDeleteTextures(16, textureIds, 0);
        GLES20.glDeleteProgram(program);
        surfaceTexture.release();
        surfaceTexture.setOnFrameAvailableListener(null);
    }

    /**
     * Buffers are direct and in native byte order so GL can read them; 6 shorts take 12 bytes and
     * 8 floats take 32 bytes, and each position is rewound to 0 so reads start at the first
     * element.
     */
    protected void createVertexBuffers() {
        // set vertex and index buffers
        ByteBuffer dlb = ByteBuffer.allocateDirect(quadIndices.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        indexBuffer = dlb.asShortBuffer();
        indexBuffer.put(quadIndices);
        indexBuffer.position(0);

        // (# of vertice components * # float size)
        ByteBuffer bb = ByteBuffer.allocateDirect(quadVertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(quadVertices);//fill the vertexBuffer with the vertices
        vertexBuffer.position(0);//set the cursor position to the beginning of the buffer
    }

    /**
     * Eight floats times 4 bytes gives a 32-byte buffer; this method also generates all 16 texture
     * names used elsewhere.
     */
    protected void createTexCoordBuffer() {
        // create texCoord buffer
        ByteBuffer bb = ByteBuffer.allocateDirect(quadCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        texCoordBuffer = bb.asFloatBuffer();
        texCoordBuffer.put(quadCoords);//fill the texCoordBuffer with the vertices
        texCoordBuffer.position(0);//set the cursor position to the beginning of the buffer

        // create textureIds
        GLES20.glGenTextures(16, textureIds, 0);
        checkGlError("Texture generate");
    }


    /**
     * The camera texture uses GL_TEXTURE0 and the external OES target. Registering this renderer
     * as the frame listener makes each new camera frame call onFrameAvailable.
     */
    protected void createSurfaceTexture() {
        // set texture properties
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        checkGlError("Texture bind");
        surfaceTexture = new SurfaceTexture(textureIds[0]);//prepare surfaceTexture
        surfaceTexture.setOnFrameAvailableListener(this);//set the listener
    }


    /**
     * Compile problems surface only through glGetError and the logged info logs; nothing here
     * throws.
     */
    protected void compileShaders() {
        // Create and link program
        int vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vs, vertexShader);
        GLES20.glCompileShader(vs);
        checkGlError("Vertex shader compile");
        Log.d(TAG, "vertexShader info log:\n " + GLES20.glGetShaderInfoLog(vs));

        int ps = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(ps, fragmentShader);
        GLES20.glCompileShader(ps);
        checkGlError("Pixel shader compile");
        Log.d(TAG, "fragmentShader info log:\n " + GLES20.glGetShaderInfoLog(ps));

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, ps);
        GLES20.glLinkProgram(program);
        checkGlError("Shader program compile");
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // If the link status is not GL_TRUE, the program log is written to the error log and
        // program keeps its handle.
        if (status[0] != GLES20.GL_TRUE) {
            String error = GLES20.glGetProgramInfoLog(program);
            Log.e("SurfaceTest", "Error while linking program:\n" + error);
        }
    }

    /**
     * Takes effect on the next frame, when bindUniforms reads it; values of 1.0 or more behave
     * like 1.0.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Called on the render thread from initGl, so the listener must not assume it is on the UI
     * thread.
     */
    protected void notifyReady() {
        readyListener.onRendererReady();
    }

    @Override
    public synchronized void start() {
        prepareSources();
        // prepareSources has already run when this check fails, but super.start() is never
        // reached, so no thread runs.
        if (readyListener == null) {
            throw new RuntimeException("OnRenderReadyListener is not set! Set listener prior to calling start()");
        }
        super.start();
    }

    /**
     * CameraRenderer个体主循环流，是一个{@link Looper}
     */
    @Override
    public void run() {
        Looper.prepare();
        renderHandler = new RenderHandler(this);
        initRenderer();
        // This looper quits when renderHandler sends a quit message
        Looper.loop();
        // Reached only after the looper quits, either through RenderHandler or after a failed
        // swap.
        shutdown();
        readyListener.onRendererFinished();
    }

    /**
     * Quits the calling thread's looper, so it ends the render loop only when called on the render
     * thread.
     */
    public void quitLooper() {
        Looper.myLooper().quit();
    }

    /**
     * 收到camera的数据后会回调此接口，让对应的GLSurface重绘界面
     */
    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (this) {
            updateTexture();
            boolean swapResult;
            if (glHolder.getGlVersion() >= 3) {
                drawFrame();
                eglWindow.makeCurrent();
                swapResult = eglWindow.swapBuffers(); //swap chain
            } else {
                drawFrame();
                eglWindow.makeCurrent();
                swapResult = eglWindow.swapBuffers(); //swap chain
            }
            //destroy if swap fails
            if (!swapResult) {
                Log.e(TAG, "swapBuffers failed, killing renderer thread");
                quitLooper();
            }
        }
    }

    /**
     * The viewport uses width and height from setSize; it is cleared to transparent black, and the
     * six indices are drawn with the attributes bound by bindUniforms.
     */
    public void drawFrame() {
        //set the dimensions of the view
        GLES20.glViewport(0, 0, width, height);
        //background color
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(program);
        bindUniforms();
        bindExtraTextures();
        drawIndices();
        disableAttribs();
    }

    /**
     * update the surface textures with the new camera frame
     */
    protected void updateTexture() {
        try {
            surfaceTexture.updateTexImage();
            //get the new texture matrix
            surfaceTexture.getTransformMatrix(texMatrix);
        } catch (IllegalStateException e) {
            GameLogger.errorThrowable(TAG, e.toString(), e);
        }
    }

    /**
     * Override to add new uniforms
     */
    protected void bindUniforms() {
        //setup uniforms
        int uniformLoc = GLES20.glGetUniformLocation(program, "camTexture");
        int uniformTransformLoc = GLES20.glGetUniformLocation(program, "camTextureTransform");
        texCoordLoc = GLES20.glGetAttribLocation(program, "camTexCoordinate");
        positionLoc = GLES20.glGetAttribLocation(program, "position");

        int previewWHLoc = GLES20.glGetUniformLocation(program, "previewWH");

        // Clamps previewWH to at most 1.0: scale 0.75 sends 0.75, while scale 1.5 sends 1.0.
        if (scale < defaultScale) {
            GLES20.glUniform1f(previewWHLoc, scale);
        } else {
            GLES20.glUniform1f(previewWHLoc, 1.0f);
        }

        GLES20.glEnableVertexAttribArray(positionLoc);

        // The stride is 2 floats times 4 bytes, so 8 bytes per vertex, matching the tightly packed
        // vertexBuffer.
        GLES20.glVertexAttribPointer(positionLoc, VERICES_DATA_POS_SIZE, GLES20.GL_FLOAT, false, VERICES_DATA_POS_SIZE * 4, vertexBuffer);

        //set the camera texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        // The sampler value 0 selects GL_TEXTURE0, the unit activated just above.
        GLES20.glUniform1i(uniformLoc, 0);

        //Load the texture coordinate
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        //send the texture matrix to our shader
        GLES20.glUniformMatrix4fv(uniformTransformLoc, 1, false, texMatrix, 0);
    }

    /**
     * Binds each slot's entry in textureIds as a 2D texture on the slot's unit; if the list is
     * empty, nothing is bound.
     */
    protected void bindExtraTextures() {
        for (int i = 0; i < extraTextures.size(); i++) {
            TextureSlot slot = extraTextures.get(i);

            int uniformLoc = GLES20.glGetUniformLocation(program, slot.uniformName);
            GLES20.glActiveTexture(slot.activeUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[slot.index]);

            // A sampler uniform holds a texture unit number, so this slot works only when
            // activeUnit equals GL_TEXTURE0 plus index.
            GLES20.glUniform1i(uniformLoc, slot.index);
        }
    }

    /**
     * Reads the six indices from indexBuffer as unsigned shorts, so two triangles.
     */
    protected void drawIndices() {
        //Draw the elements
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, quadIndices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    }

    /**
     * Disables the two attribute arrays enabled in bindUniforms, so the next frame starts from the
     * same state.
     */
    protected void disableAttribs() {
        //disable the attributes
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
    }


    /**
     * glGetError reports one flag per call, so the loop drains every pending error and logs each
     * with the operation label.
     */
    public void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + GLUtils.getEGLErrorString(error));
        }
    }

    /**
     * Only affects the viewport of later frames; prepareSources sets it to the preview size when
     * start() runs.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the internal camera-input texture, which is null until initGl has run on the render
     * thread.
     */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public RenderHandler getRenderHandler() {
        return renderHandler;
    }

    public void setOnRendererReadyListener(RenderReadyListener listener) {
        readyListener = listener;
    }

    public interface RenderReadyListener {
        void onRendererReady();

        void onRendererFinished();
    }

    /**
     * Created in run(), so it is bound to the render thread's looper and its messages run there.
     */
    public static class RenderHandler extends Handler {
        private static final String TAG = "b$b";
        private static final int MSG_SHUTDOWN = 0;
        /**
         * Weak reference, so a queued message does not keep the renderer reachable; a collected
         * renderer makes messages no-ops with a warning.
         */
        private WeakReference<CameraRenderer> rendererRef;

        /**
         * Call from render thread.
         */
        public RenderHandler(CameraRenderer rt) {
            rendererRef = new WeakReference<>(rt);
        }

        /**
         * Sends the "shutdown" message, which tells the render thread to halt.
         */
        public void requestRender() {
            // Posts MSG_SHUTDOWN, which makes handleMessage quit the render looper rather than
            // draw a frame.
            sendMessage(obtainMessage(MSG_SHUTDOWN));
        }

        /**
         * MSG_SHUTDOWN quits the looper; any other what value throws RuntimeException on the
         * render thread.
         */
        @Override  // runs on RenderThread
        public void handleMessage(Message msg) {
            int what = msg.what;
            CameraRenderer renderer = rendererRef.get();
            if (renderer == null) {
                Log.w(TAG, "RenderHandler.handleMessage: weak ref is null");
                return;
            }
            switch (what) {
                case MSG_SHUTDOWN:
                    renderer.quitLooper();
                    break;
                default:
                    throw new RuntimeException("unknown message " + what);
            }
        }
    }

    private void noopHook() {
    }

    /**
     * Texture data slot for uploading OpenGL buffers
     */
    private class TextureSlot {
        /**
         * Position in textureIds and also the value given to the sampler uniform.
         */
        public int index;
        /**
         * A GL_TEXTUREn constant passed to glActiveTexture.
         */
        public int activeUnit;
        /**
         * Sampler name looked up in the program on every frame.
         */
        public String uniformName;

        @Override
        public String toString() {
            return "[Texture]" + " num: " + index + " id: " + activeUnit + ", uniformName: " + uniformName;
        }
    }
}

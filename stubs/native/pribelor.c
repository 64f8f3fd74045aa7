/*
 * Plain JNI stand-in for the effect SDK's native library libpribelor (face effect renderer and
 * shared EGL context, not rebuilt), loaded by LoadNative: renders and contexts get handles,
 * effects are accepted with an id, and nothing is drawn or detected.
 */
#include <jni.h>

static jlong g_next_handle = 1;

JNIEXPORT jlong JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeCreateRender(JNIEnv *env, jobject self, jstring a0, jobject a1, jintArray a2) { return g_next_handle++; }
JNIEXPORT jlong JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeCreateRenderYk(JNIEnv *env, jobject self, jobject a0, jintArray a1) { return g_next_handle++; }
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeCreateSpriteV2(JNIEnv *env, jobject self, jobject a0, jlong a1, jint a2) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeUpdateSprite(JNIEnv *env, jobject self, jintArray a0, jint a1, jlong a2) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeCreateSprite(JNIEnv *env, jobject self, jobject a0, jlong a1) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeCreateSpriteFull(JNIEnv *env, jobject self, jobject a0, jlong a1, jint a2) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeCreateEffectDistortion(JNIEnv *env, jobject self, jobject a0, jlong a1) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeCreateAppFilters(JNIEnv *env, jobject self, jobject a0, jlong a1) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeMethDecete(JNIEnv *env, jobject self, jint a0, jint a1, jobject a2, jlong a3) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeDrawRender(JNIEnv *env, jobject self, jobject a0, jlong a1, jobject a2, jlong a3) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeDrawRenderNoYuv(JNIEnv *env, jobject self, jlong a0, jobject a1, jlong a2) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeCreatEffect(JNIEnv *env, jobject self, jobject a0, jlong a1) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeCreatMorph(JNIEnv *env, jobject self, jlong a0, jint a1, jfloat a2, jfloat a3, jfloat a4, jfloat a5) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeUpdateInputRotaion(JNIEnv *env, jobject self, jint a0, jlong a1) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeDeleteEffect(JNIEnv *env, jobject self, jlong a0) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeDeleteEffectArray(JNIEnv *env, jobject self, jlong a0, jint a1) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeAddWatermark(JNIEnv *env, jobject self, jlong a0, jobject a1, jint a2, jint a3, jfloat a4) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeRemoveWatermark(JNIEnv *env, jobject self, jlong a0) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeCoverMask(JNIEnv *env, jobject self, jlong a0, jobject a1) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeViewRotation(JNIEnv *env, jobject self, jint a0, jlong a1) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativesetUpCamera(JNIEnv *env, jobject self, jint a0, jlong a1) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeCreateMultiChageFace(JNIEnv *env, jobject self, jlong a0) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeDestory(JNIEnv *env, jobject self, jlong a0) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeCreateSpineV3(JNIEnv *env, jobject self, jobject a0, jlong a1, jint a2, jint a3) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeEffectLoadFinsh(JNIEnv *env, jobject self, jlong a0, jint a1) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_yuvFlip(JNIEnv *env, jobject self, jlong a0, jobject a1) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeTextureViewSize(JNIEnv *env, jobject self, jlong a0, jint a1, jint a2) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeToneCurve(JNIEnv *env, jobject self, jlong a0, jfloatArray a1, jfloatArray a2, jfloatArray a3, jfloatArray a4) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeClearToneCurve(JNIEnv *env, jobject self, jlong a0) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeSetTextureViewFlag(JNIEnv *env, jobject self, jlong a0, jboolean a1) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeSetResultBufferFlag(JNIEnv *env, jobject self, jlong a0, jboolean a1) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmAppRender_nativeDetecteFace(JNIEnv *env, jobject self, jobject a0, jlong a1, jobject a2) {}
JNIEXPORT jstring JNICALL Java_com_pribelor_sdk20_FmAppNative_hello(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "stand-in"); }
JNIEXPORT jlong JNICALL Java_com_pribelor_sdk20_FmSharedEGLContext_nativeCreateShareEGLContext(JNIEnv *env, jobject self, jint a0, jint a1, jobject a2) { return g_next_handle++; }
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmSharedEGLContext_nativeRelease(JNIEnv *env, jobject self, jlong a0) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmSharedEGLContext_nativeMakeCurrent(JNIEnv *env, jobject self, jlong a0) {}
JNIEXPORT void JNICALL Java_com_pribelor_sdk20_FmSharedEGLContext_nativeWrapBuffer(JNIEnv *env, jobject self, jlong a0) {}

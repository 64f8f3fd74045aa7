/*
 * Plain JNI stand-in for the ElreRix effect engine's native library libMKEngine (a GPU effect
 * engine, not rebuilt), loaded by YKNativeJni: every engine and window gets a handle, effects are
 * accepted and nothing is rendered (texture ids and fetched sizes are 0).
 */
#include <jni.h>

static jlong g_next_handle = 1;

JNIEXPORT jlong JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_createEngine(JNIEnv *env, jclass cls) { return g_next_handle++; }
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_setGlVersion(JNIEnv *env, jclass cls, jlong a0, jint a1) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_addSearchPath(JNIEnv *env, jclass cls, jlong a0, jstring a1) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_startEngine(JNIEnv *env, jclass cls, jlong a0) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_stopEngine(JNIEnv *env, jclass cls, jlong a0) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_updateEffectRes(JNIEnv *env, jclass cls, jlong a0) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_directRender(JNIEnv *env, jclass cls, jlong a0, jstring a1) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_pushCameraData(JNIEnv *env, jclass cls, jlong a0, jstring a1, jobject a2, jint a3) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_pushDetectData(JNIEnv *env, jclass cls, jlong a0, jstring a1, jobject a2, jint a3) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_pushYKDetectData(JNIEnv *env, jclass cls, jlong a0, jstring a1, jobject a2) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_updateSensorAngle(JNIEnv *env, jclass cls, jlong a0, jfloat a1, jfloat a2, jfloat a3) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_updateEngine(JNIEnv *env, jclass cls, jlong a0) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_createLogicWinYK(JNIEnv *env, jclass cls, jlong a0, jstring a1, jint a2, jint a3, jint a4, jint a5, jboolean a6, jboolean a7) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_createLogicWinFullYK(JNIEnv *env, jclass cls, jlong a0, jstring a1, jint a2, jint a3, jint a4, jint a5, jboolean a6, jboolean a7) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_createLogicNorWinYK(JNIEnv *env, jclass cls, jlong a0, jstring a1, jint a2, jint a3, jint a4, jint a5, jint a6, jboolean a7, jboolean a8) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_createLogicWinYKFBO(JNIEnv *env, jclass cls, jlong a0, jstring a1, jint a2, jint a3, jint a4, jint a5, jint a6, jboolean a7, jboolean a8) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_destroyLogicWin(JNIEnv *env, jclass cls, jlong a0, jstring a1) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_setCameraDsp(JNIEnv *env, jclass cls, jlong a0, jint a1, jint a2, jint a3, jfloat a4) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_setBackgroundTextureId(JNIEnv *env, jclass cls, jlong a0, jstring a1, jint a2, jint a3, jint a4) {}
JNIEXPORT jint JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_fetchSceneData(JNIEnv *env, jclass cls, jlong a0, jstring a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_getTextureId(JNIEnv *env, jclass cls, jlong a0, jstring a1) { return 0; }
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_updateEffect(JNIEnv *env, jclass cls, jlong a0, jstring a1, jstring a2, jint a3, jint a4, jobject a5) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_clearEffect(JNIEnv *env, jclass cls, jlong a0, jstring a1, jint a2) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_adjustDistortionEffectVal(JNIEnv *env, jclass cls, jlong a0, jstring a1, jstring a2, jfloat a3) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_adjustFaceEffectVal(JNIEnv *env, jclass cls, jlong a0, jstring a1, jstring a2, jfloat a3) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_openTouchPoint(JNIEnv *env, jclass cls, jlong a0, jstring a1) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_setTouchPoint(JNIEnv *env, jclass cls, jlong a0, jstring a1, jint a2, jfloat a3, jfloat a4) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_yingke_YKNativeJni_updateLatLng(JNIEnv *env, jclass cls, jlong a0, jdouble a1, jdouble a2) {}

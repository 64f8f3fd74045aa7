/*
 * Plain JNI stand-in for the ElreRix engine's event bridge libMKEngineWrap (not rebuilt):
 * registering for engine events succeeds; the stand-in engine sends none.
 */
#include <jni.h>

static jlong g_next_handle = 1;

JNIEXPORT void JNICALL Java_com_elrerix_mengine_wrap_MKYKMessageEvent_nativeRegisterEvent(JNIEnv *env, jobject self, jlong a0) {}
JNIEXPORT void JNICALL Java_com_elrerix_mengine_wrap_MKYKMessageEvent_nativeRemoveEvent(JNIEnv *env, jobject self, jlong a0) {}

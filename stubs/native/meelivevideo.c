/*
 * Plain JNI stand-in for the media engine's native library (the push/pull engine itself is a
 * device library that is not rebuilt). Loaded by VideoEngine.loadLibraries(); it answers the
 * native methods of com.quavatro.meelivevideo.utilities.SDKToolkit and
 * com.quavatro.meelivevideo.SystemAudioDetecter:
 *  - the SDK log: initSdkLog opens the log file, sdkLogString appends a line to it;
 *  - the URL helpers: setParseUrl keeps a URL and its parts; getUrlHost/getStreamId/getRoomId
 *    split a URL; updateAddress/completePing keep a domain -> address table, which
 *    checkCacheURL, getFastServerInfo and getOptAddress apply;
 *  - the engine's tuning values, which only the engine knows, answer 0 / empty.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ADDR 32

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *g_log;
static int g_network_on = 1;
static char *g_parsed_url;
static struct { char *domain; char *address; } g_addr[MAX_ADDR];
static int g_addr_count;

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* host of "scheme://host[:port]/...": returns a malloc'd copy or NULL */
static char *url_host(const char *url) {
    const char *p = strstr(url, "://");
    if (p == NULL) return NULL;
    p += 3;
    size_t n = strcspn(p, ":/?#");
    if (n == 0) return NULL;
    char *h = malloc(n + 1);
    memcpy(h, p, n);
    h[n] = 0;
    return h;
}

/* path segment counted from the end (0 = last), without query and extension */
static char *url_segment(const char *url, int from_end) {
    const char *p = strstr(url, "://");
    p = p ? p + 3 : url;
    size_t len = strcspn(p, "?#");
    int seg = 0;
    size_t end = len;
    for (size_t i = len; i > 0; i--) {
        if (p[i - 1] == '/') {
            if (seg == from_end) {
                size_t n = end - i;
                char *r = malloc(n + 1);
                memcpy(r, p + i, n);
                r[n] = 0;
                if (from_end == 0) {
                    char *dot = strrchr(r, '.');
                    if (dot) *dot = 0;
                }
                return r;
            }
            seg++;
            end = i - 1;
        }
    }
    return strdup("");
}

static const char *lookup_addr(const char *domain) {
    for (int i = 0; i < g_addr_count; i++)
        if (strcmp(g_addr[i].domain, domain) == 0) return g_addr[i].address;
    return NULL;
}

/* url with its host replaced by the table's address; NULL when the host has none */
static char *apply_addr(const char *url, const char **address) {
    char *host = url_host(url);
    if (host == NULL) return NULL;
    const char *a = lookup_addr(host);
    char *r = NULL;
    if (a != NULL) {
        const char *h = strstr(url, host);
        size_t pre = h - url, hl = strlen(host), al = strlen(a);
        r = malloc(strlen(url) - hl + al + 1);
        memcpy(r, url, pre);
        memcpy(r + pre, a, al);
        strcpy(r + pre + al, h + hl);
        if (address) *address = a;
    }
    free(host);
    return r;
}

static void put_addr(JNIEnv *env, jstring domain, jstring address) {
    char *d = dup_jstring(env, domain), *a = dup_jstring(env, address);
    if (d == NULL || a == NULL) { free(d); free(a); return; }
    pthread_mutex_lock(&g_lock);
    for (int i = 0; i < g_addr_count; i++) {
        if (strcmp(g_addr[i].domain, d) == 0) {
            free(g_addr[i].address);
            g_addr[i].address = a;
            free(d);
            pthread_mutex_unlock(&g_lock);
            return;
        }
    }
    if (g_addr_count < MAX_ADDR) {
        g_addr[g_addr_count].domain = d;
        g_addr[g_addr_count].address = a;
        g_addr_count++;
    } else {
        free(d); free(a);
    }
    pthread_mutex_unlock(&g_lock);
}

#define TK(name) Java_com_quavatro_meelivevideo_utilities_SDKToolkit_##name

JNIEXPORT void JNICALL TK(native_1init)(JNIEnv *env, jclass c) {}

JNIEXPORT jboolean JNICALL TK(initSdkLog)(JNIEnv *env, jclass c, jstring path, jint level, jint roll) {
    pthread_mutex_lock(&g_lock);
    if (g_log) { fclose(g_log); g_log = NULL; }
    if (path != NULL) {
        char *p = dup_jstring(env, path);
        g_log = fopen(p, "a");
        free(p);
    }
    jboolean ok = path == NULL || g_log != NULL;
    pthread_mutex_unlock(&g_lock);
    return ok;
}

JNIEXPORT void JNICALL TK(sdkLogString)(JNIEnv *env, jclass c, jint type, jstring log) {
    if (log == NULL) return;
    pthread_mutex_lock(&g_lock);
    if (g_log) {
        const char *s = (*env)->GetStringUTFChars(env, log, NULL);
        fprintf(g_log, "%d %s\n", type, s);
        fflush(g_log);
        (*env)->ReleaseStringUTFChars(env, log, s);
    }
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jint JNICALL TK(getSdkDebugFlag)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jstring JNICALL TK(Version)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "stand-in"); }
JNIEXPORT void JNICALL TK(audioGainControl)(JNIEnv *env, jclass c, jobject samples) {}
JNIEXPORT void JNICALL TK(networkChangedByFlag)(JNIEnv *env, jclass c, jboolean on) { g_network_on = on; }
JNIEXPORT void JNICALL TK(completePing)(JNIEnv *env, jclass c, jstring domain, jstring address) { put_addr(env, domain, address); }
JNIEXPORT void JNICALL TK(updateAddress)(JNIEnv *env, jclass c, jstring domain, jstring address) { put_addr(env, domain, address); }

JNIEXPORT jstring JNICALL TK(checkCacheURL)(JNIEnv *env, jclass c, jstring url, jboolean needCheck) {
    if (url == NULL || !needCheck) return url;
    char *u = dup_jstring(env, url);
    pthread_mutex_lock(&g_lock);
    char *r = apply_addr(u, NULL);
    pthread_mutex_unlock(&g_lock);
    jstring out = r ? (*env)->NewStringUTF(env, r) : url;
    free(r); free(u);
    return out;
}

JNIEXPORT jstring JNICALL TK(getFastServerInfo)(JNIEnv *env, jclass c, jstring url) {
    if (url == NULL) return (*env)->NewStringUTF(env, "");
    char *u = dup_jstring(env, url);
    const char *a = NULL;
    pthread_mutex_lock(&g_lock);
    char *r = apply_addr(u, &a);
    jstring out;
    if (r) {
        char *s = malloc(strlen(r) + strlen(a) + 4);
        sprintf(s, "1|%s|%s", r, a);
        out = (*env)->NewStringUTF(env, s);
        free(s);
    } else {
        out = (*env)->NewStringUTF(env, "");
    }
    pthread_mutex_unlock(&g_lock);
    free(r); free(u);
    return out;
}

JNIEXPORT jobjectArray JNICALL TK(getOptAddress)(JNIEnv *env, jclass c, jstring url) {
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    if (url == NULL) return (*env)->NewObjectArray(env, 0, sc, NULL);
    char *u = dup_jstring(env, url);
    pthread_mutex_lock(&g_lock);
    char *r = apply_addr(u, NULL);
    pthread_mutex_unlock(&g_lock);
    jobjectArray arr = (*env)->NewObjectArray(env, 1, sc, NULL);
    (*env)->SetObjectArrayElement(env, arr, 0, r ? (*env)->NewStringUTF(env, r) : url);
    free(r); free(u);
    return arr;
}

JNIEXPORT jboolean JNICALL TK(setParseUrl)(JNIEnv *env, jclass c, jstring url) {
    char *u = dup_jstring(env, url);
    char *h = u ? url_host(u) : NULL;
    pthread_mutex_lock(&g_lock);
    free(g_parsed_url);
    g_parsed_url = h ? u : NULL;
    pthread_mutex_unlock(&g_lock);
    if (!h) free(u);
    free(h);
    return g_parsed_url != NULL;
}

JNIEXPORT jstring JNICALL TK(getForwardUrl)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&g_lock);
    jstring r = (*env)->NewStringUTF(env, g_parsed_url ? g_parsed_url : "");
    pthread_mutex_unlock(&g_lock);
    return r;
}

JNIEXPORT jstring JNICALL TK(getUrlHost)(JNIEnv *env, jclass c, jstring url) {
    if (url == NULL) return (*env)->NewStringUTF(env, "");
    char *u = dup_jstring(env, url);
    char *h = url_host(u);
    jstring r = (*env)->NewStringUTF(env, h ? h : "");
    free(h); free(u);
    return r;
}

JNIEXPORT jstring JNICALL TK(getStreamId)(JNIEnv *env, jclass c, jstring url) {
    if (url == NULL) return (*env)->NewStringUTF(env, "");
    char *u = dup_jstring(env, url);
    char *s = url_segment(u, 0);
    jstring r = (*env)->NewStringUTF(env, s);
    free(s); free(u);
    return r;
}

JNIEXPORT jstring JNICALL TK(getRoomId)(JNIEnv *env, jclass c, jstring url) {
    if (url == NULL) return (*env)->NewStringUTF(env, "");
    char *u = dup_jstring(env, url);
    char *s = url_segment(u, 1);
    jstring r = (*env)->NewStringUTF(env, s);
    free(s); free(u);
    return r;
}

/* Values the engine derives from its own configuration: none here. */
JNIEXPORT jboolean JNICALL TK(getNeedOptimize)(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL TK(getNeedFastPull)(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jint JNICALL TK(getLinkPath)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL TK(getDecoderMode)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL TK(getTargetWidth)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL TK(getTargetHeight)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL TK(getFEC)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL TK(getBitrate)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL TK(getMinDelayForChase)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL TK(getMaxDelayForChase)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jfloat JNICALL TK(getSlowChaseRate)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jfloat JNICALL TK(getFastChaseRate)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL TK(getProfile)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL TK(getFps)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jfloat JNICALL TK(getAlScale)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jstring JNICALL TK(getMixBGImg)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jint JNICALL TK(getOpus)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL TK(getAACType)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL TK(getAACBitrate)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL TK(getKronosSlot)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jstring JNICALL TK(getKronosRoomID)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }

#define SAD(name) Java_com_quavatro_meelivevideo_SystemAudioDetecter_##name

JNIEXPORT void JNICALL SAD(initNative)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL SAD(releaseNative)(JNIEnv *env, jclass c) {}

/* mean absolute amplitude of 16-bit little-endian PCM samples (0 for silence) */
JNIEXPORT jint JNICALL SAD(getPCMPower)(JNIEnv *env, jclass c, jbyteArray data, jint count) {
    if (data == NULL || count < 2) return 0;
    jsize len = (*env)->GetArrayLength(env, data);
    if (count > len) count = len;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    long long sum = 0;
    int n = count / 2;
    for (int i = 0; i < n; i++) {
        short s = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
        sum += s < 0 ? -s : s;
    }
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return (jint) (sum / n);
}

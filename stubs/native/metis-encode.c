/*
 * Stand-in for libmetis-encode, the video SDK's native software encoders: each hands back a
 * packet the size of its input.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>

#define JNI(cls, name) Java_com_brinotia_media_encode_##cls##_##name

typedef struct { int started; } encoder;

static jbyteArray copy(JNIEnv *env, jbyteArray in, jint size) {
    jbyteArray out = (*env)->NewByteArray(env, size);
    jbyte *b = (*env)->GetByteArrayElements(env, in, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, size, b);
    (*env)->ReleaseByteArrayElements(env, in, b, JNI_ABORT);
    return out;
}

JNIEXPORT jlong JNICALL JNI(SVAudioEncodeJni, create)(JNIEnv *env, jobject o) { return (jlong) (intptr_t) calloc(1, sizeof(encoder)); }
JNIEXPORT jint JNICALL JNI(SVAudioEncodeJni, start)(JNIEnv *env, jobject o, jlong id, jint rate, jint ch, jint bitRate) {
    ((encoder *) (intptr_t) id)->started = 1;
    return 0;
}
JNIEXPORT jbyteArray JNICALL JNI(SVAudioEncodeJni, encode)(JNIEnv *env, jobject o, jlong id, jbyteArray frame, jint size) {
    jint length = (*env)->GetArrayLength(env, frame);
    return copy(env, frame, size < length ? size : length);
}
JNIEXPORT void JNICALL JNI(SVAudioEncodeJni, stop)(JNIEnv *env, jobject o, jlong id) { ((encoder *) (intptr_t) id)->started = 0; }
JNIEXPORT void JNICALL JNI(SVAudioEncodeJni, release)(JNIEnv *env, jobject o, jlong id) { free((void *) (intptr_t) id); }

JNIEXPORT jlong JNICALL JNI(SVVideoEncodeJni, create)(JNIEnv *env, jobject o) { return (jlong) (intptr_t) calloc(1, sizeof(encoder)); }
JNIEXPORT jint JNICALL JNI(SVVideoEncodeJni, start)(JNIEnv *env, jobject o, jlong id, jint w, jint h, jint fps,
        jint bitRate, jint gop) {
    ((encoder *) (intptr_t) id)->started = 1;
    return 0;
}
JNIEXPORT jbyteArray JNICALL JNI(SVVideoEncodeJni, encode)(JNIEnv *env, jobject o, jlong id, jbyteArray frame) {
    return copy(env, frame, (*env)->GetArrayLength(env, frame));
}
JNIEXPORT void JNICALL JNI(SVVideoEncodeJni, stop)(JNIEnv *env, jobject o, jlong id) { ((encoder *) (intptr_t) id)->started = 0; }
JNIEXPORT void JNICALL JNI(SVVideoEncodeJni, release)(JNIEnv *env, jobject o, jlong id) { free((void *) (intptr_t) id); }

/* LogJni: the encoders log nothing of their own */
JNIEXPORT void JNICALL JNI(LogJni, enable)(JNIEnv *env, jobject o, jboolean enable) {}
JNIEXPORT void JNICALL JNI(LogJni, setFile)(JNIEnv *env, jobject o, jstring path) {}
JNIEXPORT void JNICALL JNI(LogJni, close)(JNIEnv *env, jobject o) {}

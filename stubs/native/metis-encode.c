/*
 * Stand-in for libmetis-encode, the video SDK's native software encoders: each hands back a
 * packet the size of its input; the video encoder's first packet begins with the parameter set
 * that carries the frame size it was started with (mp4.h).
 */
#include <jni.h>
#include "mp4.h"

#define JNI(cls, name) Java_com_brinotia_media_encode_##cls##_##name

typedef struct { int started, width, height; } encoder;

/* the input's first size bytes, after head_size bytes of head */
static jbyteArray copy(JNIEnv *env, jbyteArray in, jint size, const unsigned char *head, jint head_size) {
    jbyteArray out = (*env)->NewByteArray(env, head_size + size);
    if (head_size) (*env)->SetByteArrayRegion(env, out, 0, head_size, (const jbyte *) head);
    jbyte *b = (*env)->GetByteArrayElements(env, in, NULL);
    (*env)->SetByteArrayRegion(env, out, head_size, size, b);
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
    return copy(env, frame, size < length ? size : length, NULL, 0);
}
JNIEXPORT void JNICALL JNI(SVAudioEncodeJni, stop)(JNIEnv *env, jobject o, jlong id) { ((encoder *) (intptr_t) id)->started = 0; }
JNIEXPORT void JNICALL JNI(SVAudioEncodeJni, release)(JNIEnv *env, jobject o, jlong id) { free((void *) (intptr_t) id); }

JNIEXPORT jlong JNICALL JNI(SVVideoEncodeJni, create)(JNIEnv *env, jobject o) { return (jlong) (intptr_t) calloc(1, sizeof(encoder)); }
JNIEXPORT jint JNICALL JNI(SVVideoEncodeJni, start)(JNIEnv *env, jobject o, jlong id, jint w, jint h, jint fps,
        jint bitRate, jint gop) {
    encoder *e = (encoder *) (intptr_t) id;
    e->started = 1;
    e->width = w;
    e->height = h;
    return 0;
}
JNIEXPORT jbyteArray JNICALL JNI(SVVideoEncodeJni, encode)(JNIEnv *env, jobject o, jlong id, jbyteArray frame) {
    encoder *e = (encoder *) (intptr_t) id;
    unsigned char head[MP4_SIZE_PACKET];
    int first = e && e->started == 1; /* a released encoder (0) adds nothing */
    if (first) {
        mp4_size_packet(head, e->width, e->height);
        e->started = 2;
    }
    return copy(env, frame, (*env)->GetArrayLength(env, frame), head, first ? MP4_SIZE_PACKET : 0);
}
JNIEXPORT void JNICALL JNI(SVVideoEncodeJni, stop)(JNIEnv *env, jobject o, jlong id) { ((encoder *) (intptr_t) id)->started = 0; }
JNIEXPORT void JNICALL JNI(SVVideoEncodeJni, release)(JNIEnv *env, jobject o, jlong id) { free((void *) (intptr_t) id); }

/* LogJni: the encoders log nothing of their own */
JNIEXPORT void JNICALL JNI(LogJni, enable)(JNIEnv *env, jobject o, jboolean enable) {}
JNIEXPORT void JNICALL JNI(LogJni, setFile)(JNIEnv *env, jobject o, jstring path) {}
JNIEXPORT void JNICALL JNI(LogJni, close)(JNIEnv *env, jobject o) {}

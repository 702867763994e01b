/*
 * Stand-in for libmetis-decode, the video SDK's native decoders: the file's header gives its
 * duration, and frames (every 33 ms, each a packet carrying the frame's size) and silent
 * 1024-sample sound blocks are handed out up to it.
 */
#include <jni.h>
#include "mp4.h"

#define JNI(name) Java_com_brinotia_media_decode_DecodeJni_##name
#define D(id) ((decoder *) (intptr_t) (id))

typedef struct { mp4_info info; int open; jlong video_pos, audio_pos; } decoder;

static int open_file(JNIEnv *env, jlong id, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ret = mp4_read(p, &D(id)->info);
    (*env)->ReleaseStringUTFChars(env, path, p);
    D(id)->open = ret == 0;
    D(id)->video_pos = D(id)->audio_pos = 0;
    return ret;
}

JNIEXPORT jlong JNICALL JNI(create)(JNIEnv *env, jobject o) { return (jlong) (intptr_t) calloc(1, sizeof(decoder)); }

JNIEXPORT jint JNICALL JNI(openVideo)(JNIEnv *env, jobject o, jlong id, jstring path) {
    return open_file(env, id, path) == 0 && D(id)->info.has_video ? 0 : -1;
}

JNIEXPORT jint JNICALL JNI(openAudio)(JNIEnv *env, jobject o, jlong id, jstring path) {
    return open_file(env, id, path) == 0 && D(id)->info.has_audio ? 44100 : -1;
}

JNIEXPORT void JNICALL JNI(seek)(JNIEnv *env, jobject o, jlong id, jlong time) {
    D(id)->video_pos = D(id)->audio_pos = time < 0 ? 0 : time;
}

JNIEXPORT jlong JNICALL JNI(decodeVideo)(JNIEnv *env, jobject o, jlong id) {
    decoder *d = D(id);
    if (!d->open || d->video_pos >= d->info.duration) return -7;
    jlong pts = d->video_pos;
    d->video_pos += 33;
    return pts;
}

/* the packet of the frame last decoded: the parameter set with the frame's size (mp4.h) */
JNIEXPORT jbyteArray JNICALL JNI(videoPacket)(JNIEnv *env, jobject o, jlong id) {
    unsigned char p[MP4_SIZE_PACKET];
    mp4_size_packet(p, D(id)->info.width, D(id)->info.height);
    jbyteArray out = (*env)->NewByteArray(env, MP4_SIZE_PACKET);
    (*env)->SetByteArrayRegion(env, out, 0, MP4_SIZE_PACKET, (const jbyte *) p);
    return out;
}

JNIEXPORT jlong JNICALL JNI(decodeAudio)(JNIEnv *env, jobject o, jlong id, jbyteArray pcm) {
    decoder *d = D(id);
    if (!d->open || d->audio_pos >= d->info.duration) return -7;
    jsize n = (*env)->GetArrayLength(env, pcm);
    jbyte *b = (*env)->GetByteArrayElements(env, pcm, NULL);
    memset(b, 0, n);
    (*env)->ReleaseByteArrayElements(env, pcm, b, 0);
    jlong pts = d->audio_pos;
    d->audio_pos += 1024 * 1000 / 44100;
    return pts;
}

JNIEXPORT void JNICALL JNI(close)(JNIEnv *env, jobject o, jlong id) { D(id)->open = 0; }

JNIEXPORT void JNICALL JNI(release)(JNIEnv *env, jobject o, jlong id) { free(D(id)); }

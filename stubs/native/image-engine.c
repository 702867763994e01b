/*
 * Stand-in for libimage-engine, the video SDK's native image engine: it numbers and counts the
 * actions it is given, and processing hands back the input texture or a blank buffer.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>

#define JNI(name) Java_com_brinotia_image_engine_ImageEngineJni_##name
#define E(id) ((engine *) (intptr_t) (id))

typedef struct { int next_id, active, width; } engine;

JNIEXPORT jlong JNICALL JNI(create)(JNIEnv *env, jobject o) { return (jlong) (intptr_t) calloc(1, sizeof(engine)); }
JNIEXPORT void JNICALL JNI(setProcessWidth)(JNIEnv *env, jobject o, jlong id, jint width) { E(id)->width = width; }
JNIEXPORT jint JNICALL JNI(addAction)(JNIEnv *env, jobject o, jlong id, jint type) {
    E(id)->active++;
    return ++E(id)->next_id;
}
JNIEXPORT jint JNICALL JNI(modifyAction)(JNIEnv *env, jobject o, jlong id, jint action, jint type) { return 0; }
JNIEXPORT void JNICALL JNI(deleteAction)(JNIEnv *env, jobject o, jlong id, jint action) {
    if (E(id)->active > 0) E(id)->active--;
}
JNIEXPORT void JNICALL JNI(cleanAction)(JNIEnv *env, jobject o, jlong id) { E(id)->active = 0; }
JNIEXPORT jint JNICALL JNI(process)(JNIEnv *env, jobject o, jlong id, jint texture, jint w, jint h) { return texture; }
/* outType 0 is RGBA (4 bytes a pixel), 1 is YUV 4:2:0 (1.5) */
JNIEXPORT jbyteArray JNICALL JNI(processToBuffer)(JNIEnv *env, jobject o, jlong id, jbyteArray data, jint w, jint h, jint type) {
    return (*env)->NewByteArray(env, type == 0 ? w * h * 4 : w * h * 3 / 2);
}
JNIEXPORT void JNICALL JNI(release)(JNIEnv *env, jobject o, jlong id) { free(E(id)); }

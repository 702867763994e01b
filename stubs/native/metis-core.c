/*
 * Stand-in for libmetis-core, the video SDK's native core: video header reading with blank
 * frames, a muxer that writes an MP4 of the packets it is given, an MP3 encoder that writes what
 * it is given, the log file writer, a plain speed changer, and players and a screen renderer
 * that keep their state only.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdarg.h>
#include "mp4.h"

#define JNI(cls, name) Java_com_brivano_core_jni_##cls##_##name

static jlong new_handle(size_t size) { return (jlong) (intptr_t) calloc(1, size); }
#define H(type, id) ((type *) (intptr_t) (id))

static jbyteArray blank(JNIEnv *env, jint size) { return size > 0 ? (*env)->NewByteArray(env, size) : NULL; }

/* SVVideoJni */
JNIEXPORT jlong JNICALL JNI(SVVideoJni, create)(JNIEnv *env, jobject o) { return new_handle(sizeof(mp4_info)); }

JNIEXPORT jobject JNICALL JNI(SVVideoJni, openFile)(JNIEnv *env, jobject o, jlong id, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ret = mp4_read(p, H(mp4_info, id));
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (ret != 0) return NULL;
    mp4_info *i = H(mp4_info, id);
    jclass cls = (*env)->FindClass(env, "com/brivano/core/jni/VideoData");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(IIIJ)V");
    return (*env)->NewObject(env, cls, init, i->width, i->height, i->rotate, (jlong) i->duration);
}

JNIEXPORT jbyteArray JNICALL JNI(SVVideoJni, decodeVideoFrame)(JNIEnv *env, jobject o, jlong id, jlong time) {
    mp4_info *i = H(mp4_info, id);
    return blank(env, i->width * i->height * 3 / 2);
}

JNIEXPORT jbyteArray JNICALL JNI(SVVideoJni, getVideoFrame)(JNIEnv *env, jobject o, jlong id, jlong time,
        jint sw, jint sh, jint ow, jint oh) {
    return time < H(mp4_info, id)->duration ? blank(env, ow * oh * 4) : NULL;
}

JNIEXPORT void JNICALL JNI(SVVideoJni, close)(JNIEnv *env, jobject o, jlong id) {}
JNIEXPORT void JNICALL JNI(SVVideoJni, release)(JNIEnv *env, jobject o, jlong id) { free(H(void, id)); }

/* SVMp4MuxJni and Mp3EncJni write their output file; a released handle (0) or one whose file
 * did not open writes nothing */
typedef struct { FILE *f; } writer;

static jboolean writer_open(JNIEnv *env, jlong id, jstring path) {
    if (!id) return JNI_FALSE;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    H(writer, id)->f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    return H(writer, id)->f != NULL;
}

static jint writer_write(JNIEnv *env, jlong id, jbyteArray data, jint size) {
    FILE *f = id ? H(writer, id)->f : NULL;
    if (!f || !data) return -1;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    size_t n = fwrite(b, 1, size, f);
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return (jint) n;
}

static void writer_close(jlong id) {
    if (!id) return;
    if (H(writer, id)->f) fclose(H(writer, id)->f);
    H(writer, id)->f = NULL;
}

/* The muxer: ftyp, an mdat of the packets, and at stop a moov with the duration (ms), a video
 * track of the frame size that the stream's parameter set carries, and a sound track. */
typedef struct { FILE *f; long mdat; int rotate, width, height, has_video, has_audio; } muxer;

static void ints(FILE *f, int n, ...) {
    va_list ap;
    va_start(ap, n);
    while (n--) {
        uint32_t v = (uint32_t) va_arg(ap, int);
        unsigned char b[4] = {v >> 24, v >> 16, v >> 8, v};
        fwrite(b, 1, 4, f);
    }
    va_end(ap);
}

static void box(FILE *f, int size, const char *type) {
    ints(f, 1, size);
    fwrite(type, 1, 4, f);
}

static void matrix(FILE *f, int rotate) {
    int a = rotate == 0 ? 0x10000 : rotate == 180 ? -0x10000 : 0;
    int b = rotate == 90 ? 0x10000 : rotate == 270 ? -0x10000 : 0;
    ints(f, 9, a, b, 0, -b, a, 0, 0, 0, 0x40000000);
}

static void trak(FILE *f, int track, const char *handler, int duration, int volume, int width, int height, int rotate) {
    box(f, 140, "trak");
    box(f, 92, "tkhd");
    ints(f, 10, 7, 0, 0, track, 0, duration, 0, 0, 0, volume << 16);
    matrix(f, rotate);
    ints(f, 2, width << 16, height << 16);
    box(f, 40, "mdia");
    box(f, 32, "hdlr");
    ints(f, 2, 0, 0);
    fwrite(handler, 1, 4, f);
    ints(f, 3, 0, 0, 0);
}

JNIEXPORT jlong JNICALL JNI(SVMp4MuxJni, create)(JNIEnv *env, jobject o) { return new_handle(sizeof(muxer)); }
JNIEXPORT void JNICALL JNI(SVMp4MuxJni, init)(JNIEnv *env, jobject o, jlong id, jint fps, jint rate, jint bits,
        jint ch, jint bitRate, jint rotate) {
    if (id) H(muxer, id)->rotate = rotate;
}
JNIEXPORT jboolean JNICALL JNI(SVMp4MuxJni, start)(JNIEnv *env, jobject o, jlong id, jstring path) {
    if (!writer_open(env, id, path)) return JNI_FALSE;
    muxer *m = H(muxer, id);
    m->width = m->height = m->has_video = m->has_audio = 0;
    box(m->f, 20, "ftyp");
    fwrite("isom", 1, 4, m->f);
    ints(m->f, 1, 0x200);
    fwrite("isom", 1, 4, m->f);
    m->mdat = ftell(m->f);
    box(m->f, 1, "mdat"); /* its 64-bit size follows, set at stop */
    ints(m->f, 2, 0, 16);
    return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL JNI(SVMp4MuxJni, writeSimpleData)(JNIEnv *env, jobject o, jlong id, jint track, jbyteArray data) {
    jint n = (*env)->GetArrayLength(env, data);
    if (writer_write(env, id, data, n) < 0) return JNI_FALSE;
    muxer *m = H(muxer, id);
    unsigned char head[MP4_SIZE_PACKET];
    if (track == 0 && !m->has_video && n >= MP4_SIZE_PACKET) {
        (*env)->GetByteArrayRegion(env, data, 0, MP4_SIZE_PACKET, (jbyte *) head);
        mp4_packet_size(head, n, &m->width, &m->height);
    }
    if (track == 0) m->has_video = 1; else m->has_audio = 1;
    return JNI_TRUE;
}
JNIEXPORT void JNICALL JNI(SVMp4MuxJni, stop)(JNIEnv *env, jobject o, jlong id, jlong duration) {
    muxer *m = H(muxer, id);
    if (!id || !m->f) return;
    long end = ftell(m->f);
    uint64_t size = end - m->mdat;
    fseek(m->f, m->mdat + 8, SEEK_SET);
    ints(m->f, 2, (int) (size >> 32), (int) size);
    fseek(m->f, end, SEEK_SET);
    int tracks = m->has_video + m->has_audio;
    box(m->f, 8 + 108 + 140 * tracks, "moov");
    box(m->f, 108, "mvhd");
    ints(m->f, 9, 0, 0, 0, 1000, (int) duration, 0x10000, 0x1000000, 0, 0);
    matrix(m->f, 0);
    ints(m->f, 7, 0, 0, 0, 0, 0, 0, tracks + 1);
    if (m->has_video) trak(m->f, 1, "vide", (int) duration, 0, m->width, m->height, m->rotate);
    if (m->has_audio) trak(m->f, m->has_video + 1, "soun", (int) duration, 0x100, 0, 0, 0);
    writer_close(id);
}
JNIEXPORT void JNICALL JNI(SVMp4MuxJni, release)(JNIEnv *env, jobject o, jlong id) { writer_close(id); free(H(void, id)); }

JNIEXPORT jlong JNICALL JNI(Mp3EncJni, create)(JNIEnv *env, jobject o) { return new_handle(sizeof(writer)); }
JNIEXPORT jint JNICALL JNI(Mp3EncJni, open)(JNIEnv *env, jobject o, jlong id, jint rate, jint ch, jint bits,
        jint bitRate, jstring path) {
    return writer_open(env, id, path) ? 0 : -1;
}
JNIEXPORT jint JNICALL JNI(Mp3EncJni, encode)(JNIEnv *env, jobject o, jlong id, jbyteArray pcm, jint length) {
    return writer_write(env, id, pcm, length);
}
JNIEXPORT void JNICALL JNI(Mp3EncJni, stop)(JNIEnv *env, jobject o, jlong id) { writer_close(id); }
JNIEXPORT void JNICALL JNI(Mp3EncJni, release)(JNIEnv *env, jobject o, jlong id) { writer_close(id); free(H(void, id)); }

/* MessageWriterJni: one log file, a line per message */
static FILE *log_file;

JNIEXPORT jint JNICALL Java_com_brivano_core_jni_MessageWriterJni_open(JNIEnv *env, jobject o, jstring path,
        jlong size, jint level) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    log_file = fopen(p, "a");
    (*env)->ReleaseStringUTFChars(env, path, p);
    return log_file ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_brivano_core_jni_MessageWriterJni_write(JNIEnv *env, jobject o, jstring message) {
    if (!log_file) return -1;
    const char *m = (*env)->GetStringUTFChars(env, message, NULL);
    int n = fprintf(log_file, "%s\n", m);
    fflush(log_file);
    (*env)->ReleaseStringUTFChars(env, message, m);
    return n < 0 ? -1 : 0;
}

JNIEXPORT void JNICALL Java_com_brivano_core_jni_MessageWriterJni_close(JNIEnv *env, jobject o) {
    if (log_file) fclose(log_file);
    log_file = NULL;
}

/* SVSonicJni: 16-bit samples picked at the speed's step; pitch is not kept */
typedef struct { short *out; int count, capacity; float speed; double pos; } sonic;

JNIEXPORT jlong JNICALL JNI(SVSonicJni, create)(JNIEnv *env, jobject o, jint rate, jint ch) {
    jlong id = new_handle(sizeof(sonic));
    H(sonic, id)->speed = 1.0f;
    return id;
}
JNIEXPORT void JNICALL JNI(SVSonicJni, setSpeed)(JNIEnv *env, jobject o, jlong id, jfloat speed) {
    if (speed > 0) H(sonic, id)->speed = speed;
}
JNIEXPORT void JNICALL JNI(SVSonicJni, write)(JNIEnv *env, jobject o, jlong id, jbyteArray data, jint size) {
    sonic *s = H(sonic, id);
    int n = size / 2;
    short *in = malloc(n * sizeof(short) + 1);
    (*env)->GetByteArrayRegion(env, data, 0, n * 2, (jbyte *) in);
    for (; s->pos < n; s->pos += s->speed) {
        if (s->count == s->capacity) {
            s->capacity = s->capacity ? s->capacity * 2 : 4096;
            s->out = realloc(s->out, s->capacity * sizeof(short));
        }
        s->out[s->count++] = in[(int) s->pos];
    }
    s->pos -= n;
    free(in);
}
JNIEXPORT jint JNICALL JNI(SVSonicJni, read)(JNIEnv *env, jobject o, jlong id, jbyteArray data) {
    sonic *s = H(sonic, id);
    int n = (*env)->GetArrayLength(env, data) / 2;
    if (n > s->count) n = s->count;
    (*env)->SetByteArrayRegion(env, data, 0, n * 2, (jbyte *) s->out);
    memmove(s->out, s->out + n, (s->count - n) * sizeof(short));
    s->count -= n;
    return n * 2;
}
JNIEXPORT void JNICALL JNI(SVSonicJni, release)(JNIEnv *env, jobject o, jlong id) {
    free(H(sonic, id)->out);
    free(H(void, id));
}

/* SVMusicPlayJni: keeps what it was asked to play; no sound device */
typedef struct { int open, playing; jlong start, end; float speed; } player;

JNIEXPORT jlong JNICALL JNI(SVMusicPlayJni, create)(JNIEnv *env, jobject o) { return new_handle(sizeof(player)); }
JNIEXPORT jint JNICALL JNI(SVMusicPlayJni, open)(JNIEnv *env, jobject o, jlong id, jstring path, jlong start) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return -1;
    fclose(f);
    H(player, id)->open = 1;
    H(player, id)->start = start;
    return 0;
}
JNIEXPORT void JNICALL JNI(SVMusicPlayJni, close)(JNIEnv *env, jobject o, jlong id) { H(player, id)->open = H(player, id)->playing = 0; }
JNIEXPORT void JNICALL JNI(SVMusicPlayJni, start)(JNIEnv *env, jobject o, jlong id) { H(player, id)->playing = H(player, id)->open; }
JNIEXPORT void JNICALL JNI(SVMusicPlayJni, stop)(JNIEnv *env, jobject o, jlong id) { H(player, id)->playing = 0; }
JNIEXPORT void JNICALL JNI(SVMusicPlayJni, seek)(JNIEnv *env, jobject o, jlong id, jlong start, jlong end) {
    H(player, id)->start = start;
    H(player, id)->end = end;
}
JNIEXPORT void JNICALL JNI(SVMusicPlayJni, setSpeed)(JNIEnv *env, jobject o, jlong id, jfloat speed) { H(player, id)->speed = speed; }
JNIEXPORT void JNICALL JNI(SVMusicPlayJni, release)(JNIEnv *env, jobject o, jlong id) { free(H(void, id)); }

/* SVRenderScreenJni: a renderer is not rebuilt; sizes are kept */
typedef struct { int width, height, ratio_width, ratio_height; } screen;

JNIEXPORT jlong JNICALL JNI(SVRenderScreenJni, create)(JNIEnv *env, jobject o) { return new_handle(sizeof(screen)); }
JNIEXPORT void JNICALL JNI(SVRenderScreenJni, setViewSize)(JNIEnv *env, jobject o, jlong id, jint w, jint h) {
    H(screen, id)->width = w;
    H(screen, id)->height = h;
}
JNIEXPORT void JNICALL JNI(SVRenderScreenJni, setRenderAspectRatio)(JNIEnv *env, jobject o, jlong id, jint w, jint h) {
    H(screen, id)->ratio_width = w;
    H(screen, id)->ratio_height = h;
}
JNIEXPORT void JNICALL JNI(SVRenderScreenJni, draw)(JNIEnv *env, jobject o, jlong id, jint tex, jint w, jint h, jint type) {}
JNIEXPORT void JNICALL JNI(SVRenderScreenJni, release)(JNIEnv *env, jobject o, jlong id) { free(H(void, id)); }

/* SVCombinedShootJni: the SDK decodes combined shoots itself; this one ends at once */
JNIEXPORT jlong JNICALL JNI(SVCombinedShootJni, create)(JNIEnv *env, jobject o) { return new_handle(sizeof(mp4_info)); }
JNIEXPORT jint JNICALL JNI(SVCombinedShootJni, start)(JNIEnv *env, jobject o, jlong id, jstring path, jlong time) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ret = mp4_read(p, H(mp4_info, id));
    (*env)->ReleaseStringUTFChars(env, path, p);
    return ret;
}
JNIEXPORT void JNICALL JNI(SVCombinedShootJni, paused)(JNIEnv *env, jobject o, jlong id) {}
JNIEXPORT void JNICALL JNI(SVCombinedShootJni, resume)(JNIEnv *env, jobject o, jlong id) {}
JNIEXPORT void JNICALL JNI(SVCombinedShootJni, stop)(JNIEnv *env, jobject o, jlong id) {}
JNIEXPORT void JNICALL JNI(SVCombinedShootJni, release)(JNIEnv *env, jobject o, jlong id) { free(H(void, id)); }
JNIEXPORT jint JNICALL JNI(SVCombinedShootJni, decode)(JNIEnv *env, jobject o, jlong id, jobject data) { return -7; }
JNIEXPORT void JNICALL JNI(SVCombinedShootJni, setTimeRange)(JNIEnv *env, jobject o, jlong id, jlong time, jlong end) {}

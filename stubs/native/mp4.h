/*
 * Stand-in for the video SDK's native libraries: reads an MP4's size, rotation and duration
 * from its header boxes (moov/mvhd, trak/tkhd, mdia/hdlr), and the parameter set that carries a
 * video stream's frame size.
 */
#ifndef MP4_H
#define MP4_H

#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>

typedef struct {
    int width, height, rotate, has_video, has_audio;
    int64_t duration; /* ms */
} mp4_info;

static uint32_t be32(const unsigned char *p) {
    return ((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3];
}

static int64_t be64(const unsigned char *p) {
    return ((int64_t) be32(p) << 32) | be32(p + 4);
}

/*
 * The parameter set of the stand-ins' video streams: a packet that starts with "SIZE" and the
 * frame's width and height, as a real encoder's first packet carries its frame size.
 */
#define MP4_SIZE_PACKET 12

static void mp4_size_packet(unsigned char *p, int width, int height) {
    uint32_t v[2] = {width, height};
    memcpy(p, "SIZE", 4);
    for (int i = 0; i < 8; i++) p[4 + i] = v[i / 4] >> (24 - i % 4 * 8);
}

/* 1 when the packet carries the frame's size */
static int mp4_packet_size(const unsigned char *p, int len, int *width, int *height) {
    if (len < MP4_SIZE_PACKET || memcmp(p, "SIZE", 4)) return 0;
    *width = be32(p + 4);
    *height = be32(p + 8);
    return 1;
}

/* Walks the boxes in buf[0..len); trak sizes are kept only for a video track. */
static void mp4_walk(const unsigned char *buf, int64_t len, mp4_info *info, int *tw, int *th, int *rot) {
    int64_t pos = 0;
    while (pos + 8 <= len) {
        int64_t size = be32(buf + pos), head = 8;
        const unsigned char *type = buf + pos + 4;
        if (size == 1 && pos + 16 <= len) { size = be64(buf + pos + 8); head = 16; }
        if (size == 0) size = len - pos;
        if (size < head || pos + size > len) break;
        const unsigned char *body = buf + pos + head;
        int64_t blen = size - head;
        if (!memcmp(type, "moov", 4) || !memcmp(type, "mdia", 4)) {
            mp4_walk(body, blen, info, tw, th, rot);
        } else if (!memcmp(type, "trak", 4)) {
            int w = 0, h = 0, r = 0;
            int before = info->has_video;
            mp4_walk(body, blen, info, &w, &h, &r);
            if (!before && info->has_video) { info->width = w; info->height = h; info->rotate = r; }
        } else if (!memcmp(type, "mvhd", 4) && blen >= 32) {
            int v1 = body[0] == 1;
            uint32_t scale = be32(body + (v1 ? 20 : 12));
            int64_t dur = v1 ? be64(body + 24) : be32(body + 16);
            if (scale) info->duration = dur * 1000 / scale;
        } else if (!memcmp(type, "tkhd", 4) && blen >= 84) {
            const unsigned char *m = body + (body[0] == 1 ? 52 : 40);
            int32_t a = (int32_t) be32(m), b = (int32_t) be32(m + 4);
            *rot = (a == 0 && b > 0) ? 90 : (a < 0 && b == 0) ? 180 : (a == 0 && b < 0) ? 270 : 0;
            *tw = be32(m + 36) >> 16;
            *th = be32(m + 40) >> 16;
        } else if (!memcmp(type, "hdlr", 4) && blen >= 12) {
            if (!memcmp(body + 8, "vide", 4)) info->has_video = 1;
            if (!memcmp(body + 8, "soun", 4)) info->has_audio = 1;
        }
        pos += size;
    }
}

/* 0 when the file is an MP4 with a duration, -1 otherwise. */
static int mp4_read(const char *path, mp4_info *info) {
    memset(info, 0, sizeof(*info));
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    unsigned char head[16];
    int64_t pos = 0;
    int found = -1;
    while (fseek(f, pos, SEEK_SET) == 0 && fread(head, 1, 8, f) == 8) {
        int64_t size = be32(head), hsize = 8;
        if (size == 1) {
            if (fread(head + 8, 1, 8, f) != 8) break;
            size = be64(head + 8);
            hsize = 16;
        }
        if (size < hsize) break;
        if (!memcmp(head + 4, "moov", 4) && size < (64 << 20)) {
            int64_t blen = size - hsize;
            unsigned char *buf = malloc(blen);
            if (buf && (int64_t) fread(buf, 1, blen, f) == blen) {
                int w = 0, h = 0, r = 0;
                mp4_walk(buf, blen, info, &w, &h, &r);
                found = info->duration > 0 ? 0 : -1;
            }
            free(buf);
            break;
        }
        pos += size;
    }
    fclose(f);
    return found;
}

#endif

package com.brinotia.media.decode

/**
 * The native demuxer and decoders (metis-decode); every call after create takes its handle.
 */
internal object DecodeJni {
    external fun create(): Long

    /**
     * 0, or a negative error.
     */
    external fun openVideo(id: Long, path: String): Int

    /**
     * The sample rate, or a negative error when there is no sound to decode.
     */
    external fun openAudio(id: Long, path: String): Int

    external fun seek(id: Long, time: Long)

    /**
     * The pts of the next frame, or -7 at the end.
     */
    external fun decodeVideo(id: Long): Long

    /**
     * The packet of the frame that decodeVideo last gave, as it stands in the stream.
     */
    external fun videoPacket(id: Long): ByteArray

    /**
     * Fills pcm with the next samples and returns their pts, or -7 at the end.
     */
    external fun decodeAudio(id: Long, pcm: ByteArray): Long

    external fun close(id: Long)

    external fun release(id: Long)
}

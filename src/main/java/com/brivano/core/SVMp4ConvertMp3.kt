/*
 * Decodes the audio of a source file from a start time and writes it as MP3 on a new background
 * thread. An empty or null output path reports false at once on the caller's thread. Otherwise the
 * callback runs on the worker thread with true, once the decoder signals the end.
 */
package com.brivano.core

import com.brinotia.media.decode.DecodeCore
import com.brinotia.media.decode.DecodeType
import com.brinotia.media.decode.SVAudioDecodeResult
import com.brivano.core.jni.Mp3Enc

class SVMp4ConvertMp3 {

    fun convert(path:String?,time:Long,mp3Path: String?, callback: (Boolean) -> Unit) {
        if (mp3Path.isNullOrEmpty()) {
            callback(false)
            return
        }
        val th = Runnable {
            // A decoder and an encoder for each conversion, as each run releases its own.
            val mp3Enc = Mp3Enc()
            val audioDecode = DecodeCore.createAudioDecode(DecodeType.SW, null)
            var r: SVAudioDecodeResult
            mp3Enc.open(44100, 1, 16, 128 * 1024, mp3Path)
            audioDecode.startDecode(path)
            // Seeks before the loop starts, so the encoded audio begins at time.
            audioDecode.seek(time, true)
            do {
                r = audioDecode.decodeAudio()
                // -7: decoding reached the end of the stream
                if (r.result == -7) {
                    audioDecode.stopDecode()
                    audioDecode.release()
                    mp3Enc.stop()
                    mp3Enc.release()
                    break
                }
                // A result with no PCM is skipped, and the loop keeps going.
                if (r.pcmSize > 0) {
                    mp3Enc.encode(r.pcm,r.pcmSize)
                }
            } while (true)
            callback(true)
        }
        Thread(th).start()
    }
}

/*
 * Builds an MP4 out of nested boxes and writes it to the given file, returning that file. Each box
 * is its length, its type and its parts joined in order; ints packs values as big-endian 4-byte
 * words for the box bodies.
 */
package com.brivano.core

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File

/**
 * Writes the header of a small MP4: a video track of the given size, rotation and duration, and
 * a sound track.
 */
object TestMp4 {

    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { a, b -> a + b }
        val out = ByteArrayOutputStream()
        // The length counts its own 4 bytes and the 4-byte type, so a box with an 8-byte body is
        // 16 bytes long.
        DataOutputStream(out).apply { writeInt(body.size + 8); writeBytes(type); write(body) }
        return out.toByteArray()
    }

    private fun ints(vararg values: Int): ByteArray {
        val out = ByteArrayOutputStream()
        DataOutputStream(out).apply { values.forEach { writeInt(it) } }
        return out.toByteArray()
    }

    private fun hdlr(type: String) = box("hdlr", ints(0, 0), type.toByteArray(), ints(0, 0, 0))

    fun write(file: File, width: Int, height: Int, rotate: Int, durationMs: Int): File {
        // The pair is the cosine and sine of the rotation in 16.16 fixed point: 90 gives 0 and
        // 1.0, and any angle not listed is written as 0.
        val (a, b) = when (rotate) { 90 -> 0 to 0x10000; 180 -> -0x10000 to 0; 270 -> 0 to -0x10000; else -> 0x10000 to 0 }
        val matrix = ints(a, b, 0, -b, a, 0, 0, 0, 0x40000000)
        // A timescale of 1000 makes durationMs count in milliseconds.
        val mvhd = box("mvhd", ints(0, 0, 0, 1000, durationMs), ByteArray(80))
        // Width and height are shifted into 16.16 fixed point after the matrix.
        val tkhd = box("tkhd", ints(0, 0, 0, 1, 0, durationMs, 0, 0, 0, 0), matrix, ints(width shl 16, height shl 16))
        val video = box("trak", tkhd, box("mdia", hdlr("vide")))
        val sound = box("trak", box("mdia", hdlr("soun")))
        file.writeBytes(box("ftyp", "isom".toByteArray(), ints(0)) + box("moov", mvhd, video, sound))
        return file
    }
}

/*
 * Keeps a map from name to file that tests fill with put, and serves it from one handler
 * registered on StandIn.server under /tools/. Each request counts against its file: failFirst
 * answers the first N requests with 500, and unknown names get 404. HEAD returns only the length.
 * GET returns the bytes at once, or in 8 KiB chunks with a sleep between them so a client can be
 * paused or cancelled mid-transfer. zip and wav build the payloads the tests serve.
 */
package com.renvatec.sdk.nb_tools

import com.sun.net.httpserver.HttpExchange
import server.StandIn
import server.StandInServer
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The tests' own paths on the stand-in server, under /tools/: files the tests put there, answered
 * to HEAD with their length and to GET with their bytes, optionally in slow chunks or failing the
 * first requests.
 */
object ToolsServer {
    /**
     * requests counts every request to this entry, HEAD and GET alike, and is never reset. Putting
     * the same name again replaces the entry, which restarts the count from zero.
     */
    private class Served(val bytes: ByteArray, val chunkDelayMs: Long, val failFirst: Int) {
        val requests = AtomicInteger()
    }

    /**
     * Filled by test threads through put and read on the server's handler thread, so every access
     * holds its lock.
     */
    private val files = HashMap<String, Served>()

    /**
     * lazy runs handle once, on the first put; check(registered) forces it so the handler exists
     * before any url is handed out.
     */
    private val registered by lazy {
        StandIn.server.handle("/tools/") { exchange -> serve(exchange) }
        true
    }

    /** Serves bytes at /tools/name and returns the url. */
    fun put(name: String, bytes: ByteArray, chunkDelayMs: Long = 0, failFirst: Int = 0): String {
        check(registered)
        synchronized(files) { files[name] = Served(bytes, chunkDelayMs, failFirst) }
        return "${StandIn.server.base()}/tools/$name"
    }

    private fun serve(exchange: HttpExchange) {
        // The name keeps any subdirectories, so "b1/book.zip" and "other/track1.mp3" are distinct
        // entries.
        val name = exchange.requestURI.path.removePrefix("/tools/")
        val served = synchronized(files) { files[name] }
        // The count is taken only for known names. With failFirst = 1, request one gets 1 <= 1 and
        // a 500, and request two gets 2 and is served. Int.MAX_VALUE fails every request.
        if (served == null || served.requests.incrementAndGet() <= served.failFirst) {
            StandInServer.send(exchange, if (served == null) 404 else 500, "text/plain", ByteArray(0))
            return
        }
        exchange.responseHeaders.set("Content-Type", "application/octet-stream")
        if (exchange.requestMethod == "HEAD") {
            exchange.responseHeaders.set("Content-Length", served.bytes.size.toString())
            // A length of -1 tells HttpServer there is no body, so Content-Length is set by hand
            // for the HEAD answer to report the size.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
            return
        }
        // The full length is sent up front even for chunked sending, so a client knows the total
        // before the first chunk arrives.
        exchange.sendResponseHeaders(200, served.bytes.size.toLong())
        exchange.responseBody.use { out ->
            if (served.chunkDelayMs == 0L) {
                out.write(served.bytes)
            } else {
                // 8 * 1024 bytes per chunk. The tests' 80 * 8 * 1024-byte file makes 80 chunks,
                // about 4 seconds at 50 ms each.
                served.bytes.asList().chunked(8 * 1024).forEach {
                    out.write(it.toByteArray())
                    out.flush()
                    // Flushing before the sleep lets each chunk reach the client, which can report
                    // progress during the pause.
                    Thread.sleep(served.chunkDelayMs)
                }
            }
        }
    }

    /**
     * Closing the ZipOutputStream through use writes the central directory before toByteArray
     * reads the buffer; without it the bytes are not a complete archive.
     */
    fun zip(vararg entries: Pair<String, ByteArray>): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip ->
            entries.forEach { (name, data) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(data)
                zip.closeEntry()
            }
        }
    }.toByteArray()

    /** A mono 16-bit PCM WAV file of the given length, a 440 Hz tone. */
    fun wav(millis: Int, rate: Int = 8000): ByteArray {
        // Example: 1000 ms at 8000 Hz is 8000 samples, 16000 data bytes and a 16044-byte file.
        val samples = rate * millis / 1000
        val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its own 8 header bytes: 36 header bytes plus the
        // data.
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        // fmt chunk of 16 bytes: format 1 (PCM), 1 channel, the rate, byte rate rate * 2, block
        // align 2 and 16 bits per sample.
        buffer.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2)
            .putShort(2).putShort(16)
        buffer.put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) {
            // A peak of 8000 stays well inside the signed 16-bit range, so the toShort cast never
            // wraps.
            buffer.putShort((Math.sin(2 * Math.PI * 440 * i / rate) * 8000).toInt().toShort())
        }
        return buffer.array()
    }
}

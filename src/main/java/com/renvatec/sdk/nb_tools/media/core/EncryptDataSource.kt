/*
 * Serves encrypted media to the media3 player by decrypting the whole file into memory on open and
 * copying slices of that array on each read. open goes through decryptData. For media URIs it
 * reads or fills a per-book decrypted cache file, and for asset URIs it loads the asset and
 * decrypts it. open then sets readPosition and bytesRemaining to the requested offset, and read
 * advances both together until bytesRemaining reaches zero.
 */
package com.renvatec.sdk.nb_tools.media.core

import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.media3.common.C
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource

import com.renvatec.sdk.nb_tools.EncipherUtils

import java.io.File
import java.io.IOException

import kotlin.math.min

class EncryptDataSource(private val context: Context, private val bookId: String) : BaseDataSource(false) {
    private var uri: Uri? = null
    private var bytesRemaining = 0
    private var readPosition = 0
    private var data = ByteArray(0)
    private var opened = false
    override fun getUri(): Uri? {
        return uri
    }

    @Throws(IOException::class)
    override fun open(dataSpec: DataSpec): Long {
        uri = dataSpec.uri
        return try {
            if (opened) return bytesRemaining.toLong()
            decryptData(uri!!)
            // The DataSpec byte offset becomes the start index into the decrypted array; e.g. a
            // 1000-byte file opened at position 200 leaves 800 bytes to read.
            var skipped = dataSpec.position.toInt()
            bytesRemaining = data.size - skipped
            readPosition = skipped
            // The length is reported as unknown, so the player keeps reading until read returns
            // RESULT_END_OF_INPUT.
            C.LENGTH_UNSET.toLong()
        } catch (e: Exception) {
            throw IOException(e)
        }
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return try {
            when {
                length == 0 -> 0
                bytesRemaining == 0 -> C.RESULT_END_OF_INPUT
                else -> {
                    // Caps the copy at what is left: with 300 bytes remaining and a 4096-byte
                    // request, 300 are copied and the next call reports end of input.
                    val readLength = min(length, bytesRemaining)
                    if (offset == 0) {
                        data.apply {
                            System.arraycopy(this, readPosition, buffer, 0, readLength)
                        }
                    } else {
                        System.arraycopy(data, readPosition, buffer, offset, readLength)
                    }

                    readPosition += readLength
                    bytesRemaining -= readLength
                    readLength
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            throw IOException()
        }
    }

    override fun close() {
        when {
            opened -> {
                opened = false
            }
        }
    }

    @Throws(Exception::class)
    private fun decryptData(uri: Uri) {
        val scheme = uri.scheme
        when {
            "media" == scheme -> {
                // Reuse the decrypted cache file if present, otherwise decrypt the source file
                val cacheFile = File(context.cacheDir, bookId + File.separator + uri.lastPathSegment)
                if (cacheFile.exists()) {
                    data = cacheFile.readBytes()
                } else {
                    uri.path?.takeIf { File(it).exists() }?.let {
                        // The decrypted bytes are also written to cacheFile, so later opens of the
                        // same book file read the cache instead of decrypting again.
                        aesDecrypt(cacheFile.absolutePath, File(it).readBytes()) {
                            Log.d(TAG, "$it -> ${cacheFile.absolutePath}")
                        }
                    }
                }
            }
            "asset" == scheme -> {
                assetDecrypt(uri)
            }
            else -> {
                throw Exception("未知加解密文件!")
            }
        }
    }

    private fun assetDecrypt(uri: Uri) {
        val defaultDataSource = DefaultDataSource(context, false)
        defaultDataSource.open(DataSpec(uri))
        val byteArray = mutableListOf<Byte>()
        val single = ByteArray(1)
        // Reads the asset one byte at a time; reads that return zero bytes store nothing, and only
        // RESULT_END_OF_INPUT ends the loop.
        var count = defaultDataSource.read(single, 0, 1)
        while (count != C.RESULT_END_OF_INPUT) {
            if (count > 0) {
                byteArray.add(single[0])
            }
            count = defaultDataSource.read(single, 0, 1)
        }
        byteArray.let {
            if (it.isEmpty()) {
                throw Exception("加解密失败")
            } else {
                // No callback is passed, so asset content is decrypted into data but never written
                // to the cache.
                this.aesDecrypt(uri.lastPathSegment.orEmpty(), it.toByteArray())
            }
        }
        defaultDataSource.close()
    }

    /**
     * 以文件名为密钥解密到 data；带回调时（加密媒体文件）把解密结果写入 name 指向的缓存文件再回调
     */
    private fun aesDecrypt(name: String, bytes: ByteArray, callback: (() -> Unit)? = null) {
        // Passes the last path segment of name together with the bytes to EncipherUtils; a null
        // result fails the open with an IOException.
        data = EncipherUtils.decryptByByteArray(File(name).name, bytes) ?: throw IOException("解密失败: $name")
        if (callback != null) {
            File(name).apply { parentFile?.mkdirs() }.writeBytes(data)
            callback()
        }
    }

    companion object{
        private const val TAG = "EncryptDataSource"
    }
}

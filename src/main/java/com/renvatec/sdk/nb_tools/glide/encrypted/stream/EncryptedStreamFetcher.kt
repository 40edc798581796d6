/*
 * Downloads an encrypted image with OkHttp, caches the raw bytes in the book's resource file, then
 * decrypts them and gives Glide an in-memory stream. loadData enqueues the request with this
 * object as the OkHttp callback, so results come back later through onResponse or onFailure.
 * cancel aborts the call that is in flight, and cleanup afterwards closes the decrypted stream and
 * the response body. The download is written to a ".tmp" file beside the cache file and is renamed
 * onto it only after every byte has been written.
 */
package com.renvatec.sdk.nb_tools.glide.encrypted.stream

import android.util.Log
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.DataFetcher.DataCallback
import com.bumptech.glide.util.ContentLengthInputStream
import com.renvatec.sdk.nb_tools.EncipherUtils
import com.renvatec.sdk.nb_tools.file.BookDirHelper
import com.renvatec.sdk.nb_tools.file.NBFile
import com.renvatec.sdk.nb_tools.log.NBLog
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * @description: 加密的流提取类
 *
 */
class EncryptedStreamFetcher(
    private val client: Call.Factory,
    private val encryptedUrl: EncryptedUrl
) :
    DataFetcher<InputStream>, Callback {
    private var callback: DataCallback<in InputStream>? = null
    private var responseBody: ResponseBody? = null
    private var stream: InputStream? = null

    /**
     * Volatile because cancel can run on a different thread from the one that assigns the call in
     * loadData.
     */
    @Volatile
    private var call: Call? = null
    override fun loadData(priority: Priority, callback: DataCallback<in InputStream>) {
        val requestBuilder: Request.Builder = Request.Builder().url(encryptedUrl.url)
        for ((key, value) in encryptedUrl.headers.entries) {
            requestBuilder.addHeader(key, value)
        }
        val request: Request = requestBuilder.build()
        // The callback is stored before the call is enqueued, because OkHttp may call onResponse
        // or onFailure as soon as the call is queued.
        this.callback = callback
        call = client.newCall(request)
        call?.enqueue(this)
    }

    override fun cleanup() {
        try {
            if (stream != null) {
                stream?.close()
            }
        } catch (e: IOException) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody?.close()
        }
        // With the callback cleared, any later result only reaches the safe calls on a null
        // callback, so it does nothing.
        callback = null
    }

    override fun cancel() {
        val local = call
        local?.cancel()
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun onFailure(call: Call, e: IOException) {
        if (Log.isLoggable(TAG, Log.DEBUG))
            Log.d(TAG, "OkHttp failed to obtain result", e)
        callback?.onLoadFailed(e)
    }

    override fun onResponse(call: Call, response: Response) {
        responseBody = response.body
        // A non-success status or a missing body goes to the HttpException branch, which carries
        // the response message and code.
        if (response.isSuccessful && responseBody != null) {
            val responseBody = responseBody
            val contentStream = ContentLengthInputStream.obtain(responseBody!!.byteStream(), responseBody.contentLength())
            //先将数据缓存
            val cacheFile = BookDirHelper.getBookDetailResource(encryptedUrl.bookId, encryptedUrl.url)

            // 创建临时文件
            val tempFile = File(cacheFile.absolutePath + ".tmp")

            // 删除旧的临时文件或缓存文件
            if (cacheFile.exists()) {
                // The old cache file is deleted before the download starts, so no earlier copy is
                // left at that path if this load fails.
                cacheFile.delete()
            }
            if (tempFile.exists()) {
                tempFile.delete()
            }

            // 创建父目录（如果不存在）
            tempFile.parentFile?.let {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }

            // 写入数据到临时文件
            try {
            contentStream.use { input ->
                FileOutputStream(tempFile).use { output ->
                    val buffer = ByteArray(1024)
                    var len = 0
                    // apply stores each read count in len. For example, a last read of 300 bytes
                    // writes only buffer[0..300), and a return of -1 ends the loop.
                    while (input.read(buffer).apply { len = this } != -1) {
                        output.write(buffer, 0, len)
                    }
                    output.flush()
                }
            }
            } catch (e: IOException) {
                callback?.onLoadFailed(e)
                return
            }

            // 原子重命名临时文件为缓存文件
            if (tempFile.renameTo(cacheFile)) {
                // The whole cache file is read back into memory and decrypted with the URL. A null
                // result means decryption failed.
                val decryptByUrl = EncipherUtils.decryptByUrl(encryptedUrl.url, cacheFile.readBytes())
                if (decryptByUrl == null){
                    NBLog.d("网络下载图片解密失败，file path: ${cacheFile.path}; url: ${encryptedUrl.url}")
                    // A file that cannot be decrypted is deleted, so it is not kept as a cache
                    // entry.
                    NBFile.fileDelete(cacheFile)
                    callback?.onLoadFailed(IllegalStateException("stream decrypt failed"))
                }else{
                    // The stream is kept in a field so that cleanup can close it after Glide has
                    // read it.
                    stream = ByteArrayInputStream(decryptByUrl)
                    callback?.onDataReady(stream)
                }
            } else {
                // If the rename fails, the temp file is removed and the load fails. At this point
                // the cache file has already been deleted above.
                NBLog.d("Failed to rename temp file to cache file，file path: ${tempFile.path}; url: ${encryptedUrl.url}")
                tempFile.delete()
                callback?.onLoadFailed(IllegalStateException("Failed to rename temp file to cache file"))
            }
        } else {
            callback?.onLoadFailed(
                HttpException(
                    response.message,
                    response.code
                )
            )
        }
    }

    companion object {
        private const val TAG = "OkHttpFetcher"
    }


}

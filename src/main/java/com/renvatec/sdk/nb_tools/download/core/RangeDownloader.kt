/*
 * Streams the response for the task's URL into the task's temp file, starting at the subtask's
 * saved position and reading one buffer at a time. After each buffer it advances currentPosition,
 * saves the subtask through the DAO and sends the byte count on the progress channel, so the
 * resume point and reported progress move together. Other failures are retried after a backoff
 * delay while retryNum stays below maxRetry; cancellation and a full disk end the run at once.
 */
package com.renvatec.sdk.nb_tools.download.core

import com.renvatec.sdk.nb_tools.download.bean.DownloadStatus
import com.renvatec.sdk.nb_tools.download.bean.DownloadTaskInfo
import com.renvatec.sdk.nb_tools.download.database.DownloadDao
import com.renvatec.sdk.nb_tools.download.database.SubtaskInfo
import com.renvatec.sdk.nb_tools.download.error.DownloadError
import com.renvatec.sdk.nb_tools.download.error.DownloadException
import com.renvatec.sdk.nb_tools.download.utils.exponentialBackoff
import com.renvatec.sdk.nb_tools.log.NBLog
import java.io.RandomAccessFile
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.Channel
import okhttp3.Call
import okhttp3.Response
import okhttp3.ResponseBody

class RangeDownloader(
    private val task: DownloadTaskInfo,
    private val downloadDao: DownloadDao,
    private val progressChannel: Channel<Long>,
    val subTask: SubtaskInfo,
) {

    companion object {
        private const val TAG = "RangeDownloader"
        const val BUFFER_SIZE = 8 * 1024 // 8KB缓冲区
    }

    /**
     * Filled by the getResponse callback, so download can tell a cancelled request from a network
     * failure.
     */
    private var call: Call? = null

    // 本分片的下载协程，暂停或取消时由 DownloadTask 取消
    var downloadJob: Job? = null
    private var maxRetry = 0
    /**
     * Counts consecutive failed attempts and goes back to 0 once a successful response arrives, so
     * the limit applies per run of failures rather than over the subtask's life.
     */
    private var retryNum = 0

    suspend fun download() {
        try {
            subTask.status = DownloadStatus.DOWNLOADING
            val url = task.url
            val response = getResponse(url)
            val responseBody = response?.body
            // An unsuccessful or empty response is raised as an error and goes through the retry path.
            if (response == null || !response.isSuccessful || responseBody == null) {
                response?.close()
                throw java.io.IOException("下载响应异常: ${response?.code}")
            }
            retryNum = 0
            writeResponseBodyToDisk(responseBody)
        } catch (e: Exception) {
            // 如果是因为父任务取消导致的异常，直接抛出
            if (call?.isCanceled() == true || !coroutineContext.isActive) {
                throw DownloadException("下载被取消", DownloadError.OPERATION_CANCELLED)
            }
            // The full-disk case is recognised only by the exception message text, and it is
            // raised without retrying.
            if (e.message?.contains("No space left on device") == true) {
                throw DownloadException(
                    "磁盘空间不足取消下载",
                    DownloadError.FILE_WRITE_ERROR
                )
            }
            retryDownload(e)
        }
    }

    private suspend fun retryDownload(e: Exception) {
        if (retryNum < maxRetry) {
            retryNum++
            val delay = exponentialBackoff(retryNum)
            delay(delay)
            NBLog.e(TAG, "下载子任务重试；重试次数 $retryNum")
            // The retry calls download again, so each retry adds one frame, and a later failure
            // comes back through this same retry check.
            download()
        } else {
            NBLog.e(TAG, "子任务重试达到最大重试次数: $retryNum", e)
            throw e
        }
    }

    private suspend fun writeResponseBodyToDisk(body: ResponseBody) {
        body.byteStream().use { inputStream ->
            RandomAccessFile(task.tempFile, "rw").use { accessFile ->
                accessFile.seek(subTask.currentPosition)

                var ch: Int
                val buffer = ByteArray(BUFFER_SIZE)
                // The loop stops when read returns -1 or 0, or as soon as the coroutine is no
                // longer active; a cancelled run is raised after the loop and is not marked finished.
                while ((inputStream.read(buffer).also { ch = it }) > 0 && coroutineContext.isActive) {
                    accessFile.write(buffer, 0, ch) // 写入ByteArray
                    // The position is saved before progress is sent, so a crash after a write
                    // leaves the stored offset no more than one buffer behind the file.
                    subTask.currentPosition += ch
                    updateTask()
                    progressChannel.send(ch.toLong())
                }
                coroutineContext.ensureActive()
            }
        }
        // 文件下载完成
        subTask.status = DownloadStatus.COMPLETED
        updateTask()
    }

    private suspend fun updateTask() {
        downloadDao.update(subTask)
    }

    /**
     * The empty extension and isStream=true are passed as they stand; the lambda captures the Call
     * for the cancellation check.
     */
    private suspend fun getResponse(url: String): Response? {
        return NetProviderManager.requestNet(
            url = url,
            isPost = false,
            isStream = true,
            extension = ""
        ) { call = it }
    }
}

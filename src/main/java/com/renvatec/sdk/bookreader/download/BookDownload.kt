package com.renvatec.sdk.bookreader.download

import android.content.Context
import com.renvatec.sdk.callback.DownloadCallback
import com.renvatec.sdk.nb_tools.download.OkDownload
import com.renvatec.sdk.nb_tools.download.core.DownloadListener
import com.renvatec.sdk.nb_tools.download.core.DownloadTask
import com.renvatec.sdk.nb_tools.download.error.DownloadError
import com.renvatec.sdk.nb_tools.download.error.DownloadException
import com.renvatec.sdk.nb_tools.download.utils.ratio
import com.renvatec.sdk.nb_tools.file.BookDirHelper
import com.renvatec.sdk.nb_tools.file.NBFile
import com.renvatec.sdk.nb_tools.persistence.db.NBMagicBookDB
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 整本书下载：下载书本 zip，解压到书本目录，更新书本的下载状态（0 未下载，1 下载中，2 已下载）。
 * 回调都在主线程；暂停和取消以 OPERATION_CANCELLED 回调 onDownloadError。
 */
class BookDownload(
    context: Context,
    private val url: String,
    val bookId: String,
    private val scope: CoroutineScope,
    private val callback: DownloadCallback,
) {
    private val context = context.applicationContext
    private val zipFile = File(BookDirHelper.getBookResourceZipDir(bookId), "$bookId.zip")
    private val task = ResourceTask(url, zipFile.path)
    private var downloadTask: DownloadTask? = null

    /**
     * 暂停或取消后为 true，之后下载任务的回调不再转给 callback
     */
    private var stopped = false

    fun startDownload() {
        stopped = false
        callback.onDownloadStart(bookId)
        updateDownloadState(1)
        val downloadTask = try {
            OkDownload.Builder(context).url(url).destinationPath(task.path).scope(scope).build()
        } catch (e: IllegalArgumentException) {
            onError(DownloadException(e.message.toString(), DownloadError.INVALID_URL))
            return
        }
        downloadTask.setDownloadListener(object : DownloadListener {
            override fun onDownloadProgress(downloadBytes: Long, totalBytes: Long) {
                scope.launch(Dispatchers.Main) {
                    if (!stopped) callback.onDownloadProgress(bookId, downloadBytes.ratio(totalBytes))
                }
            }

            override fun onDownloadSuccess(file: File) {
                scope.launch(Dispatchers.IO) { unzip(file) }
            }

            override fun onDownloadFailure(error: DownloadException) {
                onError(error)
            }
        })
        this.downloadTask = downloadTask
        downloadTask.download()
    }

    /**
     * 从暂停处继续下载（断点续传）
     */
    fun resumeDownload() {
        if (downloadTask == null) {
            startDownload()
            return
        }
        stopped = false
        callback.onDownloadStart(bookId)
        updateDownloadState(1)
        downloadTask?.download()
    }

    fun pauseDownload() {
        downloadTask?.pause()
        stop()
    }

    fun cancelDownload() {
        downloadTask?.cancel()
        downloadTask = null
        stop()
        scope.launch(Dispatchers.IO) { NBFile.fileDelete(zipFile) }
    }

    private fun stop() {
        if (stopped) return
        stopped = true
        task.status = DownloadStatus.PENDING
        updateDownloadState(0)
        callback.onDownloadError(bookId, DownloadError.OPERATION_CANCELLED)
    }

    private suspend fun unzip(file: File) {
        val dir = BookDirHelper.getBookResourceDir(bookId)
        val ok = try {
            file.inputStream().use { NBFile.unzip(it, dir) }
        } catch (e: Exception) {
            false
        }
        if (!ok) {
            onError(DownloadException("解压失败", DownloadError.DECOMPRESS_FAILED))
            return
        }
        NBFile.fileDelete(file)
        BookDirHelper.writeJsonUrlToFile(bookId, url)
        NBMagicBookDB.getBookInfoDao(context).updateDownloadState(bookId, 2)
        task.status = DownloadStatus.COMPLETED
        withContext(Dispatchers.Main) {
            if (!stopped) callback.onDownloadFinish(bookId)
        }
    }

    private fun onError(error: DownloadException) {
        scope.launch(Dispatchers.Main) {
            if (stopped) return@launch
            stopped = true
            task.status = DownloadStatus.FAILURE
            updateDownloadState(0)
            callback.onDownloadError(bookId, error.error)
        }
    }

    private fun updateDownloadState(state: Int) {
        scope.launch(Dispatchers.IO) {
            NBMagicBookDB.getBookInfoDao(context).updateDownloadState(bookId, state)
        }
    }
}

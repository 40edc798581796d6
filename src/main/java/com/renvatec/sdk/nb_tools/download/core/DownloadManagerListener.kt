/*
 * Routes one task's callbacks to its DownloadManager under the url it was built with. Failure and
 * success first call finishTask to free the slot and dispatch the next task, then report to the
 * manager's current listener. Progress records the byte count in downloadSizeMap, which finishTask
 * later clears.
 */
package com.renvatec.sdk.nb_tools.download.core

import com.renvatec.sdk.nb_tools.download.error.DownloadException
import java.io.File

/**
 * 下载监听器
 * */
class DownloadManagerListener(
    private val downloadManager: DownloadManager,
    private val url: String,
    downloadManager1: DownloadManager,
    private val url1: String,
    downloadManager2: DownloadManager,
    private val url2: String
) : DownloadListener {

    override fun onDownloadFailure(error: DownloadException) {
        downloadManager.finishTask(url)
        downloadManager.listener.onDownloadFailure(url, error)
    }

    override fun onDownloadProgress(downLoadBytes: Long, totalBytes: Long) {
        downloadManager.downloadSizeMap[url] = downLoadBytes
        downloadManager.listener.onDownloadProgress(url, downLoadBytes)
    }

    override fun onDownloadSuccess(file: File) {
        downloadManager.finishTask(url)
        downloadManager.listener.onDownloadSuccess(url, file)
    }
}

/*
 * Prepares task info, checks free storage against the total size, then hands off to downloadPart.
 * Caught exceptions other than cancellation become a DownloadException given to onDownloadError,
 * most branches tagged with the request id once prepare has set it.
 */
package com.renvatec.sdk.nb_tools.download.core

import com.renvatec.sdk.nb_tools.download.error.DownloadError
import com.renvatec.sdk.nb_tools.download.error.DownloadException
import com.renvatec.sdk.nb_tools.file.NBFile
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * 启动下载
 *
 */
suspend fun DownloadTask.startDownload() {
    // A true result from either check ends the call here.
    if (validateParameters()) return
    if (checkIsDownloading()) return
    var ossRequestId = ""
    try {
        log("开始下载, 准备下载任务")
        val taskInfo = prepareDownloadTask() ?: let {
            val e = DownloadException(
                "获取请求头失败",
                DownloadError.INVALID_REQUEST_PARAMS
            )
            onDownloadError(e)
            return
        }
        ossRequestId = taskInfo.ossRequestId
        val freeSpace: Long = NBFile.sDFreeSpace
        log("prepare after: freeSpace = $freeSpace; taskInfo = $taskInfo;")
        // E.g. 500 bytes free for a 1000-byte file reports FILE_WRITE_ERROR and stops.
        if (freeSpace < taskInfo.totalBytes) { //存储空间不足,退出
            val e = DownloadException(
                "存储空间不足",
                DownloadError.FILE_WRITE_ERROR
            )
            e.ossRequestId = ossRequestId
            onDownloadError(e)
            return
        }
        //分片下载
        downloadPart(taskInfo)
    } catch (e: DownloadException) {
        e.ossRequestId = ossRequestId
        onDownloadError(e)
    } catch (e: UnknownHostException) {
        // This branch attaches no request id.
        onDownloadError(DownloadException(
            message = e.toString(),
            error = DownloadError.NETWORK_FAILURE)
        )
    } catch (e: CancellationException) {
        // Rethrown ahead of the generic catch so cancellation stops the coroutine instead of being
        // reported as UNKNOWN_ERROR.
        throw e
    } catch (e: Exception) {
        val de = DownloadException(
            message = e.toString(),
            error = DownloadError.UNKNOWN_ERROR)
        de.ossRequestId = ossRequestId
        onDownloadError(de)
    }
}

/*
 * Declares three download callbacks with empty default bodies, so an implementer overrides only
 * the events it needs.
 */
package com.renvatec.sdk.nb_tools.download.core

import com.renvatec.sdk.nb_tools.download.error.DownloadException
import java.io.File

/**
 * 下载任务监听器
 */
interface DownloadListener {
    fun onDownloadSuccess(file: File) {}

    /**
     * @param downloadBytes     已下载字节数
     * @param totalBytes        总字节数
     */
    fun onDownloadProgress(downloadBytes: Long, totalBytes: Long) {}

    fun onDownloadFailure(error: DownloadException) {}
}

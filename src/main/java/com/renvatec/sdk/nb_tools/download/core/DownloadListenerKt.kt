/*
 * Wraps lambdas in a DownloadListener, attaches it to a DownloadTask through setDownloadListener
 * and returns it. Each single-event helper fills one lambda and leaves the other two as no-ops.
 */
package com.renvatec.sdk.nb_tools.download.core

import com.renvatec.sdk.nb_tools.download.error.DownloadException
import java.io.File

/**
 * 监听下载任务回调
 */
inline fun DownloadTask.addDownloadListener(
    crossinline onSuccess: (File) -> Unit = {},
    crossinline onProgress: (Long, Long) -> Unit = { _, _ -> },
    crossinline onFailure: (DownloadException) -> Unit = {}
): DownloadListener {
    // 将各回调转发给传入的 lambda
    val listener = object : DownloadListener {
        // crossinline lets these lambdas be called from inside the anonymous object even though
        // the enclosing function is inline.
        override fun onDownloadSuccess(file: File) {
            onSuccess(file)
        }

        override fun onDownloadProgress(downloadBytes: Long, totalBytes: Long) {
            onProgress(downloadBytes, totalBytes)
        }

        override fun onDownloadFailure(error: DownloadException) {
            onFailure(error)
        }
    }
    setDownloadListener(listener)
    // The same listener instance that was attached is handed back to the caller.
    return listener
}

// region 分别监听不同回调

/**
 * 监听下载失败回调
 */
fun DownloadTask.doOnFailure(action: (DownloadException) -> Unit): DownloadListener {
    // Success and progress callbacks stay empty, so only failures reach action.
    return addDownloadListener(onFailure = action)
}

/**
 * 监听下载进度回调
 */
fun DownloadTask.doOnProgress(action: (Long, Long) -> Unit): DownloadListener {
    return addDownloadListener(onProgress = action)
}

/**
 * 监听下载成功回调
 */
fun DownloadTask.doOnSuccess(action: (File) -> Unit): DownloadListener {
    return addDownloadListener(onSuccess = action)
}
// endregion

/*
 * Runs every byte-range part of one download at once in the caller's scope and reports progress to
 * the listener on the main thread.
 */
package com.renvatec.sdk.nb_tools.download.core

import com.renvatec.sdk.nb_tools.download.bean.DownloadTaskInfo
import com.renvatec.sdk.nb_tools.download.database.SubtaskInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 并发下载各分片：分片写入的字节数经 progressChannel 累加到 taskInfo，进度每秒回调一次，结束时再回调
 * 一次。任一分片失败时抛出它的异常（由 DownloadTask 转为失败回调）。
 */
internal suspend fun CoroutineScope.downloadSubTasks(
    subTasks: List<SubtaskInfo>,
    task: DownloadTask,
    taskInfo: DownloadTaskInfo,
    progressChannel: Channel<Long>
) {
    val progress = launch { progressJob(progressChannel, taskInfo) }
    // Ticker that reports progress once a second until the finally block cancels it.
    val notification = launch {
        while (isActive) {
            delay(1000)
            notifyProgress(task, taskInfo)
        }
    }
    try {
        // awaitAll rethrows the first failure of a part; the finally block still closes the
        // channel and stops the ticker on that path.
        subTasks.map { subtask ->
            async { task.rangeDownloadPart(taskInfo, progressChannel, subtask) }
        }.awaitAll()
    } finally {
        progressChannel.close()
        notification.cancel()
    }
    // Reached only on success: it waits for progressJob to return, so the last report includes
    // every counted byte.
    progress.join()
    notifyProgress(task, taskInfo)
}

private suspend fun notifyProgress(task: DownloadTask, taskInfo: DownloadTaskInfo) {
    withContext(Dispatchers.Main) {
        task.listener?.onDownloadProgress(taskInfo.downloadedBytes.get(), taskInfo.totalBytes)
    }
}

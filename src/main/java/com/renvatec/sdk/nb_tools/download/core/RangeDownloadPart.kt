/*
 * Runs one ranged subtask by building a RangeDownloader over the shared progress channel,
 * registering it in subTaskList, then downloading.
 */
package com.renvatec.sdk.nb_tools.download.core

import com.renvatec.sdk.nb_tools.download.bean.DownloadTaskInfo
import com.renvatec.sdk.nb_tools.download.database.SubtaskInfo
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

suspend fun DownloadTask.rangeDownloadPart(
    taskInfo: DownloadTaskInfo,
    progressChannel: Channel<Long>,
    subtask: SubtaskInfo
) {
    val downloader = RangeDownloader(taskInfo, downloadDao, progressChannel, subtask)
    // Hands the downloader the calling coroutine's Job.
    downloader.downloadJob = coroutineContext[Job]
    taskInfo.subTaskList.add(downloader)
    downloader.download()
}

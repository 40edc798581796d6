/*
 * Adds each byte count from the progress channel into downloadedBytes, returning once the channel
 * is closed and drained.
 */
package com.renvatec.sdk.nb_tools.download.core

import com.renvatec.sdk.nb_tools.download.bean.DownloadTaskInfo
import kotlinx.coroutines.channels.Channel

suspend fun progressJob(
    progressChannel: Channel<Long>,
    taskInfo: DownloadTaskInfo,
) {
    for (downloadedBytes in progressChannel) {
        taskInfo.downloadedBytes.set(taskInfo.downloadedBytes.get() + downloadedBytes)
    }
}

/*
 * Calls the task's updateProgress with its info once per second until the enclosing coroutine
 * scope becomes inactive.
 */
package com.renvatec.sdk.nb_tools.download.core

import com.renvatec.sdk.nb_tools.download.bean.DownloadTaskInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.notificationJob(task:DownloadTask,taskInfo: DownloadTaskInfo) {
    while (isActive) {
        delay(1000)
        task.updateProgress(taskInfo)
    }
}

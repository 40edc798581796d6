package com.renvatec.sdk.nb_tools.download.core

import kotlin.jvm.internal.Lambda

internal class AddTaskPredicate(private val task: DownloadTask) : Lambda<Boolean>(1), (DownloadTask) -> Boolean {
    /**
     * Called once per queued task with that task as the argument; true for the same url.
     */
    override fun invoke(queuedTask: DownloadTask): Boolean = queuedTask.url == task.url
}

package com.renvatec.sdk.nb_tools.download.core

import com.fort.andJni.JniLib1770012953
import kotlin.jvm.internal.Lambda

internal class AddTaskPredicate(private val task: DownloadTask) : Lambda<Boolean>(1), (DownloadTask) -> Boolean {
    /**
     * Called once per queued task with that task as the argument; the Boolean result comes from
     * the native call.
     */
    override fun invoke(queuedTask: DownloadTask): Boolean  = JniLib1770012953.cL(this,queuedTask,2447) as Boolean
}

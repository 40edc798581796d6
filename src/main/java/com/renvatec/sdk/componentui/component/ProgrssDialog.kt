/*
 * A non-cancelable spinner dialog that ties its dismissal to the scope's job, then runs the
 * before-share callback.
 */
package com.renvatec.sdk.componentui.component

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import com.renvatec.sdk.callback.BeforeShareListener
import com.renvatec.sdk.sdk_rj.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * 分享进度框：显示后回调 beforeShareListener，分享结束或 scope 结束时关闭
 */
class ProgrssDialog(
    private val activity: Activity,
    private val listener: BeforeShareListener,
    private val scope: CoroutineScope
) : Dialog(activity, R.style.NBBookDialogTheme) {

    init {
        setCancelable(false)
        setContentView(ProgressBar(activity))
    }

    fun showDialog(): ProgrssDialog {
        show()
        // Closes once the scope's job completes, normally or by cancellation. A scope without a
        // Job leaves nothing here to dismiss it.
        scope.coroutineContext[Job]?.invokeOnCompletion { dismiss() }
        // Called after show, so the spinner is already visible while the listener runs.
        listener.onBeforeShare(activity)
        return this
    }
}

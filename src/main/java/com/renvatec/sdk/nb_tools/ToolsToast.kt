/*
 * Shows short toasts from any thread by handing the work to uiThread.
 */
package com.renvatec.sdk.nb_tools

import android.content.Context
import android.widget.Toast

object ToolsToast {
    /**
     * Shows a short toast; a call from a background thread is posted to the main thread.
     */
    fun showToast(context: Context, content: CharSequence) {
        // The toast is built inside the block, so makeText runs on the same thread as show.
        uiThread { Toast.makeText(context, content, Toast.LENGTH_SHORT).show() }
    }
}

fun CharSequence.showToast() = showToast(this)

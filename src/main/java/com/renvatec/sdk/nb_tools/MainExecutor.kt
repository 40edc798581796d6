/*
 * Holds one Handler bound to the main looper, created on first use.
 */
package com.renvatec.sdk.nb_tools

import android.os.Handler
import android.os.Looper

internal object MainExecutor {
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

}

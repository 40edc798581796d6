/*
 * Routes work to threads. ioThread and background pass tasks to executors from ExecutorFactory and
 * catch any Exception, so a failing task only prints its stack trace. uiThread runs a task inline
 * when already on the main thread, otherwise posts it to MainExecutor's handler. uiThreadDelay
 * acts like uiThread when the delay is zero or negative.
 */
package com.renvatec.sdk.nb_tools

import android.os.Looper

fun ioThread(f : () -> Unit) {
    ExecutorFactory.dbWritableExecutor.execute {
        try {
            f()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun ioThread(runnable: Runnable) {
    ExecutorFactory.dbWritableExecutor.execute {
        try {
            runnable.run()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun uiThread(f : () -> Unit) {
    if (isMainThread()) {
        f()
    }else {
        MainExecutor.mainHandler.post {
            f()
        }
    }
}

fun uiThreadDelay(delay: Long, f: () -> Unit) {
    if (delay <= 0) {
        uiThread(f)
    }else {
        MainExecutor.mainHandler.postDelayed(
            Runnable { f() },delay
        )
    }
}

fun uiThread(runnable: Runnable) {
    if (isMainThread()) {
        runnable.run()
    }else {
        MainExecutor.mainHandler.post(runnable)
    }
}

fun background(f : () -> Unit) {
    ExecutorFactory.backgroundExecutor.execute {
        try {
            f()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun isMainThread(): Boolean {
    // Compares thread ids of the main looper's thread and the caller.
    return Looper.getMainLooper().thread.id == Thread.currentThread().id
}

/*
 * Provides a coroutine scope on the main dispatcher under a SupervisorJob, so a failing child does
 * not cancel its siblings. Uncaught failures reach a handler that logs the context and the error
 * through NBLog in debug builds and prints the stack trace in every build. cancelScope cancels the
 * job and with it every child.
 */
package com.renvatec.sdk.nb_tools.lifecycle

import com.renvatec.sdk.nb_tools.BuildConfig
import com.renvatec.sdk.nb_tools.log.NBLog

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class PageScope : CoroutineScope {
    private lateinit var job:CompletableJob
    override val coroutineContext: CoroutineContext

    init {
        this.job = SupervisorJob()
        this.coroutineContext = Dispatchers.Main + job + CoroutineExceptionHandler { coroutineContext, throwable ->
            if (BuildConfig.DEBUG){
                NBLog.e("CoroutineExceptionHandler","coroutineContext: $coroutineContext")
                NBLog.e("CoroutineExceptionHandler","",throwable)
            }
            throwable.printStackTrace()
        }
    }

    fun cancelScope(){
        // Skips the cancel when the job is already cancelled or complete.
        if (this::job.isInitialized && job.isActive){
            job.cancel()
        }
    }

}

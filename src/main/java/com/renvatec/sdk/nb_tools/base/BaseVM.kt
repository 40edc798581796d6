/*
 * Base ViewModel that starts coroutines in viewModelScope. Each coroutine gets an exception
 * handler that only prints uncaught failures. It also gets a request id element and a cache flag
 * element. Code inside the block can read these back through coroutineContext[RequestIdContext] or
 * coroutineContext[RequestGetCacheContext].
 */
package com.renvatec.sdk.nb_tools.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseVM : ViewModel() {
    val TAG: String = javaClass.simpleName

    /**
     * Installed on every job started by launch, so an uncaught exception in the block is printed
     * instead of being rethrown; the failed job still ends.
     */
    private val coroutineExceptionHandlerImpl: CoroutineExceptionHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * 支持传入requestId
     */
    protected fun launch(
        requestId: String? = null,
        isGetCache: Boolean = false,
        block: suspend CoroutineScope.() -> Unit
    ): Job = viewModelScope.launch(context = coroutineExceptionHandlerImpl +
            RequestIdContext(requestId ?: "") +
            RequestGetCacheContext(isGetCache),
        block = block)

    /**
     * When set through launch, value is never null, because a null requestId is replaced with an
     * empty string first.
     */
    class RequestIdContext(val value: String?) :
        AbstractCoroutineContextElement(RequestIdContext) {
        companion object Key : CoroutineContext.Key<RequestIdContext>
    }

    /**
     * launch always attaches this element, so isGetCache is false, not absent, when the caller
     * passes nothing.
     */
    class RequestGetCacheContext(val isGetCache : Boolean?) :
        AbstractCoroutineContextElement(RequestGetCacheContext) {
        companion object Key : CoroutineContext.Key<RequestGetCacheContext>
    }
}

/*
 * A flow block that emits one error result, saying the book request parameters are empty, and then
 * returns.
 */
package com.renvatec.sdk.bookreader.repository

import com.renvatec.sdk.bookreader.data.RequestMagicBookResult
import kotlinx.coroutines.flow.FlowCollector

internal class MissingBookParamBlock : suspend (FlowCollector<RequestMagicBookResult>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<RequestMagicBookResult>) {
        val result = RequestMagicBookResult(Throwable("请求书本参数为空"))
        collector.emit(result)
    }
}

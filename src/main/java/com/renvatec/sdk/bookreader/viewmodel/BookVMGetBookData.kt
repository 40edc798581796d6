/*
 * Loads book data through the view model's repository, running the upstream flow on the IO
 * dispatcher while collection stays in the caller's coroutine; errors go to the view model's
 * handler and results go to a collector.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.RequestMagicBookResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn

internal class BookVMGetBookData(private val vm: BookVM) {
    /** 在 IO 线程获取书籍数据，异常交由 catch 处理后收集结果 */
    suspend fun run() {
        vm.bookRepo.getBookData(vm.initRepo)
            .flowOn(Dispatchers.IO)
            .catch(BookVMGetBookDataCatch(vm))
            .collect(BookVMGetBookDataCollector(vm))
    }
}

/**
 * The catch block of getBookData: the error goes to handleGetBookDataError.
 */
internal class BookVMGetBookDataCatch(private val vm: BookVM) :
    suspend (FlowCollector<RequestMagicBookResult>, Throwable) -> Unit {
    /**
     * Emits nothing, so after an error the flow ends normally.
     */
    override suspend fun invoke(collector: FlowCollector<RequestMagicBookResult>, throwable: Throwable) {
        vm.handleGetBookDataError(throwable)
    }
}

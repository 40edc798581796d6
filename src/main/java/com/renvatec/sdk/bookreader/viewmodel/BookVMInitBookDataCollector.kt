/*
 * Refreshes the init repository's book authorization when an init pair's key matches either known
 * book id.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.data.BookInitialize

import kotlinx.coroutines.flow.FlowCollector

internal class BookVMInitBookDataCollector(private val vm: BookVM) : FlowCollector<Pair<*, *>?> {
    override suspend fun emit(value: Pair<*, *>?) {
        // 仅处理属于当前书籍的初始化信息
        if (value?.first == vm.initRepo.bookId || value?.first == vm.bookDataProvider.bookId) {
            // A second element that is not a BookInitialize is passed on as null.
            vm.initRepo.refreshBookAuth(value?.second as? BookInitialize)
        }
    }
}

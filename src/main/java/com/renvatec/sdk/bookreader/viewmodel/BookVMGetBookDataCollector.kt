package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.RequestMagicBookResult

import kotlinx.coroutines.flow.FlowCollector

class BookVMGetBookDataCollector(
        private val vm: BookVM
) : FlowCollector<RequestMagicBookResult> {
    /**
     * The provider takes the new book first, so book flow collectors reading it see current data.
     */
    override suspend fun emit(value: RequestMagicBookResult) {
        val magicBook = value.magicBook
        vm.bookDataProvider.magicBook = magicBook
        vm._bookFlow.emit(value)
    }
}

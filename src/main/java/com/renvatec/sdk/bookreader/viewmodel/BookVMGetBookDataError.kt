/*
 * Handles a failed book load by logging the throwable, then wrapping it in a book result.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.activity.printerType
import com.renvatec.sdk.bookreader.data.RequestMagicBookResult
import com.renvatec.sdk.nb_tools.log.NBLog

suspend fun BookVM.handleGetBookDataError(throwable: Throwable) {
    // When engineType is null, the safe call passes null rather than a printer type.
    NBLog.e(initRepo.engineType?.printerType(), TAG, "getBookData报错", throwable)
    // Book flow collectors receive this failure through the same result type that
    // BookVMGetBookDataCollector emits for loaded books.
    _bookFlow.emit(RequestMagicBookResult(throwable))
}

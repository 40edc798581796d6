/*
 * Requests a page turn by emitting the target index and smooth-scroll flag on the view model's
 * flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

internal class BookVMJumpSpecificPageIndex(
    private val vm: BookVM,
    private val index: Int,
    private val smoothScroll: Boolean
) {
    suspend fun run() {
        vm._requirePageTurningFlow.emit(Pair(index, smoothScroll))
    }
}

/*
 * Publishes a new page list, then jumps without animation to the bookmark's page as found in that
 * list.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.BookPage

internal class UpdateBookPageListEmit(
    // receiver = this@BookVM
    private val vm: BookVM,

    // captured vars
    private val showList: List<BookPage>,
    private val bookPage: BookPage?,
    private val currentIndex: Int
) {
    suspend operator fun invoke() {
        vm._bookPageListFlow.emit(showList)

        val index = vm.getBookmarkIndex(bookPage, showList)
        vm.jumpSpecificPageIndex(index, false)

        // The page-change handler runs here only when the bookmark index equals the stored index,
        // e.g. 3 and 3.
        if (index == currentIndex) {
            vm.onBookPageChange(index)
        }
    }
}

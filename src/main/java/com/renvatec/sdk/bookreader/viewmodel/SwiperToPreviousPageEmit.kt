/*
 * Asks for an animated move to the previous page; from current index 4 it emits (3, true).
 */
package com.renvatec.sdk.bookreader.viewmodel

/**
 * 与 SwiperToNextPageEmit 结构相同，页码减一。
 */
internal class SwiperToPreviousPageEmit(
    private val vm: BookVM
) {
    suspend operator fun invoke() {
        vm._requirePageTurningFlow.emit(vm.bookDataProvider.currentPageIndex - 1 to true)
    }
}

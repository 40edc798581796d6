/*
 * Asks for an animated move to the next page; from current index 4 it emits (5, true).
 */
package com.renvatec.sdk.bookreader.viewmodel

/**
 * emit(Pair(index, animate))
 */
internal class SwiperToNextPageEmit(
    private val vm: BookVM
) {
    suspend operator fun invoke() {
        vm._requirePageTurningFlow.emit(vm.bookDataProvider.currentPageIndex + 1 to true)
    }
}

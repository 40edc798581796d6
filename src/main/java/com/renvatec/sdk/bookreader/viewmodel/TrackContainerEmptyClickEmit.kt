/*
 * Signals a tap on the empty track container by emitting true on its flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

/**
 * 最简单的 SAM：只有 emit(true)
 */
internal class TrackContainerEmptyClickEmit(
    private val vm: BookVM
) {
    suspend operator fun invoke() {
        vm._trackContainerEmptyClickFlow.emit(true)
    }
}

/*
 * Emits the given catalog visibility flag on the view model's catalog flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

internal class ShowCatalogEmit(
    private val vm: BookVM,
    private val show: Boolean
) {
    suspend operator fun invoke() {
        vm._catalogVisibleFlow.emit(show)
    }
}

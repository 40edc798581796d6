/*
 * Pushes a new top padding value for book items into its flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

internal suspend fun BookVM.setBookItemPaddingTop(value: Int) {
    _bookItemPaddingTop.emit(value)
}

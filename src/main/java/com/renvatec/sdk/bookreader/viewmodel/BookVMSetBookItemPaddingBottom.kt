/*
 * Pushes a new bottom padding value for book items into its flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

internal suspend fun BookVM.setBookItemPaddingBottom(value: Int) {
    _bookItemPaddingBottom.emit(value)
}

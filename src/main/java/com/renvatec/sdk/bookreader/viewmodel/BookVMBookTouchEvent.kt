/*
 * Forwards a touch event type code unchanged to the book touch event flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

suspend fun BookVM.emitBookTouchEvent(touchEventType: Int) {
    _bookTouchEventFlow.emit(touchEventType)
}

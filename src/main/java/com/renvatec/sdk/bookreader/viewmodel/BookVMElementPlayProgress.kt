/*
 * Publishes an element's play progress as an id and progress pair.
 */
package com.renvatec.sdk.bookreader.viewmodel

suspend fun BookVM.emitElementPlayProgress(id: String, progress: Long) {
    _elementViewProgressFlow.emit(Pair(id, progress))
}

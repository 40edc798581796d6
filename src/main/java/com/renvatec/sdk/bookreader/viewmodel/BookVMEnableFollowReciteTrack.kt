/*
 * Switches follow-recite tracking on by emitting true on the same enable flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

suspend fun BookVM.emitEnableFollowReciteTrack() {
    _followReciteEnableFlow.emit(true)
}

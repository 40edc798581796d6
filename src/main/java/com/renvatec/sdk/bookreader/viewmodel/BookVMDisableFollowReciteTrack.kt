/*
 * Switches follow-recite tracking off by emitting false on the shared enable flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

suspend fun BookVM.emitDisableFollowReciteTrack() {
    _followReciteEnableFlow.emit(false)
}

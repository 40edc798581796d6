/*
 * Returns a callback that calls exitContinueReadingMode on this view model only when invoked.
 */
package com.renvatec.sdk.bookreader.viewmodel

fun BookVM.enterContinueReadingModeAction(): () -> Unit = {
    exitContinueReadingMode()
}

/*
 * Emits the restart flag on the view model's restart-evaluation flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

internal class BookVMRestartEvaluation(private val vm: BookVM, private val isRestart: Boolean) {
    suspend fun run() {
        vm._restartEvaluationFlow.emit(isRestart)
    }
}

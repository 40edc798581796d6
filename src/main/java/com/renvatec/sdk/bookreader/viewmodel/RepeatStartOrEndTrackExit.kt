/*
 * Callback that makes the view model leave repeat-reading mode, passing true.
 */
package com.renvatec.sdk.bookreader.viewmodel

/**
 * 回调：退出复读模式
 */
// receiver = BookVM.this
internal class RepeatStartOrEndTrackExit(private val vm: BookVM) : () -> Unit {
    override fun invoke() {
        vm.exitRepeatReadingMode(true)
    }
}

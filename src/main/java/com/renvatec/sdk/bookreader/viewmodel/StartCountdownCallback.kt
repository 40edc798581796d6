/*
 * Configures a timer unit by setting its onFinish to a wrapper around the stored callback,
 * replacing any earlier onFinish.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.nb_tools.FLowTimerUnit

/**
 * SAM 实现类：倒计时回调，计时结束时调用 callback
 */
internal class StartCountdownCallback(
    private val callback: () -> Unit
) : (FLowTimerUnit) -> Unit {

    override fun invoke(unit: FLowTimerUnit) {
        unit.onFinish = StartCountdownCallbackInner(callback)
    }
}

package com.renvatec.sdk.bookreader.viewmodel

import com.fort.andJni.JniLib1770012953
import com.renvatec.sdk.nb_tools.FLowTimerUnit

/**
 * SAM 实现类：倒计时回调，实现位于本地代码中
 */
private class StartCountdownCallback(
    private val callback: () -> Unit
) : (FLowTimerUnit) -> Unit {

    override fun invoke(unit: FLowTimerUnit) {
        // Delegates to native code with tag 615; the Kotlin callback is not called here.
        JniLib1770012953.cV(this, unit, 615)
    }
}

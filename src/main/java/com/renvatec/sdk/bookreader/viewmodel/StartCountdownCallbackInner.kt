/*
 * Zero-argument function that calls the wrapped callback each time it is invoked.
 */
package com.renvatec.sdk.bookreader.viewmodel

/**
 * SAM 实现类：直接转调 callback
 */
internal class StartCountdownCallbackInner(
    private val callback: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        callback()
    }
}

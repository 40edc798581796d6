/*
 * Passes a value only when at least windowDuration milliseconds of wall-clock time have elapsed
 * since the last passed value.
 */
package com.renvatec.sdk.nb_tools

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun <T> Flow<T>.throttleFirst(windowDuration: Long = 500): Flow<T> = flow {
    // Starting at zero lets the first value through.
    var lastEmitTime = 0L
    collect { value ->
        val currentTime = System.currentTimeMillis()

        // 如果当前时间距离上次发射时间达到了设定的节流间隔
        if (currentTime - lastEmitTime >= windowDuration) {
            lastEmitTime = currentTime
            emit(value)
        }
    }
}

/*
 * Runs countdown or endless tick timers on coroutines. Start, each tick and a normal finish are
 * reported through callbacks set on a FLowTimerUnit. startTimer first applies the caller's
 * configuration block. It then builds a flow that optionally waits and emits either a constant 1
 * forever (negative total) or a descending countdown, and collects that flow with the callbacks
 * attached. Without a scope it runs in a new Main-dispatcher scope, otherwise it launches in the
 * given scope, and cancelling the returned Job stops the timer.
 */
package com.renvatec.sdk.nb_tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

object NBTimer {
    /**
     * @param total 定时时长，单位毫秒，默认0，小于0不停止
     * @param interval 间隔，单位毫秒，多久回调一次，默认0
     * @param endTime 计时结束时间，默认0
     * @param scope 作用域，可以不传，不传默认主线程
     */
    fun startTimer(
        scope: CoroutineScope? = null,
        total: Long = 0L,
        delay: Long = 0L,
        interval: Long = 0L,
        endTime: Long = 0L,
        timerUnits: FLowTimerUnit.() -> Unit): Job {
        // The configuration block runs before anything is launched, so the callbacks it sets are
        // already in place when onStart fires.
        return FLowTimerUnit().let { timerUnit ->
            timerUnits.invoke(timerUnit)
            if (scope == null) {
                flow {
                    if (delay > 0) delay(delay)
                    if (total < 0) {
                        while (true) {
                            emit(1L)
                            // With interval 0 this loop yields after each tick, ticking as fast
                            // as the dispatcher allows; it stops only when the returned Job is
                            // cancelled.
                            if (interval > 0) delay(interval) else yield()
                        }
                    } else {
                        // Values fall by 1000 whatever the interval is. With total 5000 and
                        // endTime 0 it emits 5000, 4000, …, 0, which is six ticks. If total is
                        // below endTime it emits nothing, and the defaults (0, 0) emit 0 once. A
                        // delay follows every tick, including the last one, before finish.
                        for (item in total downTo endTime step 1000) {
                            emit(item)
                            delay(interval)
                        }
                    }
                }.flowOn(Dispatchers.Main).onStart {
                    timerUnit.onStart?.invoke()
                }.onCompletion {
                    // A null cause means the flow completed normally, so cancelling the Job or an
                    // exception skips onFinish.
                    if (it == null) {
                        timerUnit.onFinish?.invoke()
                    }
                }.onEach { millisUntilFinished ->
                    timerUnit.onTick?.invoke(millisUntilFinished)
                }.launchIn(CoroutineScope(Dispatchers.Main))
            } else {
                // This branch has no flowOn, so the whole chain runs on the given scope's own
                // dispatcher.
                scope.launch {
                    flow {
                        if (delay > 0) delay(delay)
                        if (total < 0) {
                            while (true) {
                                emit(1L)
                                if (interval > 0) delay(interval) else yield()
                            }
                        } else {
                            for (item in total downTo endTime step 1000) {
                                emit(item)
                                delay(interval)
                            }
                        }
                    }.onStart {
                        timerUnit.onStart?.invoke()
                    }.onCompletion {
                        if (it == null) {
                            timerUnit.onFinish?.invoke()
                        }
                    }.onEach { millisUntilFinished ->
                        timerUnit.onTick?.invoke(millisUntilFinished)
                    }.collect()
                }
            }
        }
    }
}

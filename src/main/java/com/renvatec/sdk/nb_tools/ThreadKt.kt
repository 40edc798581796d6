/*
 * Helpers that start coroutines on the main dispatcher or a background dispatcher, each with an
 * optional delay first, and a helper that collects a Flow inside a new coroutine. The View
 * variants take the lifecycle scope of the view's context and pass it to the scope variants, so
 * their coroutines end when that owner is destroyed.
 */
package com.renvatec.sdk.nb_tools

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

inline fun CoroutineScope.launchOnUI(delayTime: Long = 0L, crossinline block: suspend () -> Unit) {
    launch(Dispatchers.Main) {
        // Delays only for a positive value; zero or a negative value runs the block as soon as the
        // coroutine is dispatched.
        if (delayTime > 0L) {
            delay(delayTime)
        }
        block()
    }
}

inline fun CoroutineScope.launchOnIO(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    delayTime: Long = 0L,
    crossinline block: suspend () -> Unit
) {
    launch(dispatcher) {
        if (delayTime > 0L) {
            delay(delayTime)
        }
        block()
    }
}

fun View.launchOnUI(delayTime: Long = 0L, block: suspend () -> Unit) =
    this.getLifeCycleScope().launchOnUI(delayTime, block)

fun View.launchOnIO(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    delayTime: Long = 0L,
    block: suspend () -> Unit
) = this.getLifeCycleScope().launchOnIO(dispatcher, delayTime, block)

fun View.getLifeCycleScope(): LifecycleCoroutineScope {
    // The cast throws ClassCastException when the view's context is not itself a LifecycleOwner,
    // such as a wrapper context.
    return (this.context as LifecycleOwner).lifecycleScope
}

inline fun <T> Flow<T>.launchAndCollectIn(
    coroutineScope: CoroutineScope,
    crossinline action: suspend CoroutineScope.(T) -> Unit
): Job = coroutineScope.launch {
    collect { action(it) }
}

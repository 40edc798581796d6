/*
 * Keeps one hot shared flow per event name in a concurrent map, created on first use by post,
 * subscribe or asFlow. post emits on the main dispatcher, and subscribe collects with a runtime
 * type cast, bound to a lifecycle. At onDestroy, subscribe drops the map entry if no collectors
 * remain, and the next use creates a new flow. Events have no replay, so only collectors active at
 * emit time receive them.
 */
package com.renvatec.sdk.nb_tools

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * 基于 SharedFlow 的轻量级事件总线。
 * 可用于跨页面、跨模块的数据传递。
 *
 * post 内部在主线程发送事件，调用者无需切换线程。
 */
object FlowBus {

    // 所有事件对应的 SharedFlow 实例映射表，key 为事件名称，value 为对应的 MutableSharedFlow
    private val busMap = ConcurrentHashMap<String, MutableSharedFlow<Any?>>()

    /**
     * 内部获取（或创建）指定事件名称对应的 SharedFlow。
     */
    private fun getOrCreateFlow(eventName: String): MutableSharedFlow<Any?> {
        // Concurrent first calls for one name still end up sharing a single stored flow.
        return busMap.getOrPut(eventName) {
            // With no replay, events posted while nobody collects are lost; the unbounded buffer
            // keeps emit from suspending on slow collectors.
            MutableSharedFlow(replay = 0, extraBufferCapacity = Int.MAX_VALUE)
        }
    }

    /**
     * 发送事件（非阻塞），内部在主线程执行，调用者无需切换线程。
     * @param eventName 事件名称
     * @param data      事件携带的数据，可为 null
     */
    fun <T> post(eventName: String, data: T) {
        // Main.immediate runs the emit at once when already on the main thread; otherwise it is
        // queued there.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            getOrCreateFlow(eventName).emit(data)
        }
    }

    /**
     * 带类型转换的事件订阅。
     * 事件数据会被转换为 eventType，类型不符时转换抛出 ClassCastException。
     *
     * @param eventName 事件名称
     * @param eventType   事件数据的预期类型，用于运行时类型转换
     * @param lifecycleOwner 宿主生命周期，避免内存泄漏（onDestroy 时自动取消收集）
     * @param minActiveState 最小生命周期状态，默认 CREATED
     * @param onEvent     事件回调
     */
    fun <T> subscribe(
        eventName: String,
        eventType: Class<T>,
        lifecycleOwner: LifecycleOwner,
        minActiveState: Lifecycle.State = Lifecycle.State.CREATED,
        onEvent: (T) -> Unit
    ) {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // 该事件已无订阅者时移除对应的流
                val flow = busMap[eventName]
                // After removal, a later post or subscribe recreates the entry through
                // getOrCreateFlow.
                if (flow != null && flow.subscriptionCount.value == 0) {
                    busMap.remove(eventName)
                }
            }
        })

        lifecycleOwner.lifecycleScope.launch {
            // 将事件数据转换为预期类型
            // 每次恢复收集时重新获取当前事件对应的流
            val typedFlow = flow { emitAll(getOrCreateFlow(eventName)) }
                .map { value -> value?.let { eventType.cast(it) } }

            // Collection pauses below minActiveState, and events emitted in the meantime are
            // missed.
            typedFlow
                .flowWithLifecycle(lifecycleOwner.lifecycle, minActiveState)
                .collect(object : FlowCollector<T?> {
                    override suspend fun emit(value: T?) {
                        // Null data passes the cast and reaches onEvent as null.
                        @Suppress("UNCHECKED_CAST")
                        onEvent(value as T)
                    }
                })
        }
    }

    /**
     * 返回原始 Flow 供高级协程操作（如 map、filter、combine）
     * @param eventName 事件名称
     * @param eventType   事件类型
     * @return Flow<T> 事件流
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> asFlow(eventName: String, eventType: Class<T>): Flow<T> {
        val sharedFlow = getOrCreateFlow(eventName)
        // Bound to the flow stored now; if the entry is removed and recreated, this flow stops
        // seeing new posts.
        return sharedFlow.map { value -> value?.let { eventType.cast(it) } as T }
    }
}

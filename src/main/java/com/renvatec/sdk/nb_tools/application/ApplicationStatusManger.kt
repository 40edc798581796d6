/*
 * Tracks whether the app is in the foreground and passes each switch on to registered listeners.
 * init() must run first: it attaches ApplicationProcessObserver to ProcessLifecycleOwner, which
 * then calls onAppForeground/onAppBackground on the lazily created shared instance. Listeners are
 * grouped by a key derived from their owner's Lifecycle. A group is dropped as a whole when that
 * owner is destroyed.
 */
package com.renvatec.sdk.nb_tools.application

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.renvatec.sdk.nb_tools.log.NBLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ApplicationStatusManger {

    companion object {
        private const val DEFAULT_KEY = "default_key"


        /**
         * Created on first get() and shared by the companion methods and
         * ApplicationProcessObserver.
         */
        private var instance: ApplicationStatusManger? = null

        /**
         * Call once; every call registers another observer, and each extra observer delivers every
         * event to the listeners again.
         */
        fun init() {
            ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationProcessObserver())
        }

        private fun getInstance(): ApplicationStatusManger? {
            if (instance == null) {
                instance = ApplicationStatusManger()
            }
            return instance
        }

        fun get(): ApplicationStatusManger {
            // Cannot fail, since getInstance() assigns the instance before returning it.
            return checkNotNull(getInstance())
        }

        /**
         * 监听应用的整体状态，包含前台走到后台，以及从后台回到前台
         * 其中 lifecycleOwner.lifecycle 为当前的业务的把手，防止内存泄露
         * 而 eventListener 用来处理业务的回调
         */
        @JvmStatic
        fun addStatusListener(lifecycleOwner: LifecycleOwner, eventListener: AppBackgroundStatusListener) {
            get().addToEventListenerMap(lifecycleOwner, eventListener)
        }

        /**
         * 监听应用的整体状态，包含前台走到后台，以及从后台回到前台
         * @param eventListener 处理业务的回调
         */
        @JvmStatic
        fun addStatusListener(eventListener: AppBackgroundStatusListener) {
            // Uses the default key; ProcessLifecycleOwner never sends ON_DESTROY, so these
            // listeners stay until removeStatusListener(eventListener) is called.
            addStatusListener(ProcessLifecycleOwner.get(), eventListener)
        }

        /**
         * 当前应用是否处于前台
         */
        fun appIsForeground(): Boolean {
            // Stays false until the first ON_RESUME reaches onAppForeground.
            return get().isForeground
        }

        /**
         * 有些时候，我们在监听了应用前后台的切换后
         * 当不需要继续监听时，需要移除这个监听器（eventListener）
         */
        @JvmStatic
        fun removeStatusListener(eventListener: AppBackgroundStatusListener) {
            get().removeAllStatusListener(eventListener)
        }
    }

    private var isForeground = false

    /**
     * Maps a lifecycle key to its listeners; copy-on-write lists let dispatch loops run while
     * callbacks add or remove listeners.
     */
    private var eventListenerMap = ConcurrentHashMap<String, CopyOnWriteArrayList<AppBackgroundStatusListener>>()

    /**
     * Removes every equal entry under every key; removing inside the loop works because the
     * copy-on-write iterator walks a snapshot. Lists left empty stay in the map.
     */
    private fun removeAllStatusListener(eventListener: AppBackgroundStatusListener) {
        for ((_, value) in eventListenerMap) {
            for (oldEventListener in value ?: continue) {
                if (oldEventListener == eventListener) {
                    value.remove(oldEventListener)
                }
            }
        }
    }

    fun onAppForeground() {
        NBLog.d("ActivityManager", ">>>>>>>>>>>>>>>>>>>切到前台")
        isForeground = true
        // Listeners under one key run in the order they were added; the order across keys is not
        // fixed.
        for ((_, eventList) in eventListenerMap) {
            for (eventListener in eventList ?: continue) {
                eventListener.onAppForeground()
            }
        }
    }

    fun onAppBackground() {
        NBLog.d("ActivityManager", ">>>>>>>>>>>>>>>>>>>切到后台")
        isForeground = false
        for ((_, value) in eventListenerMap) {
            for (eventListener in value ?: continue) {
                eventListener.onAppBackground()
            }
        }
    }

    /**
     * 向整体的事件监听Map中添加监听，监听应用的切换
     */
    private fun addToEventListenerMap(lifecycleOwner: LifecycleOwner, listener: AppBackgroundStatusListener) {
        val key = getKey(lifecycleOwner.lifecycle)
        // A new list is made only for a key not yet in the map.
        val eventListenerList = eventListenerMap[key] ?: CopyOnWriteArrayList()
        //当前key所对应的Listener中没有注册过这个监听那么我们才继续注册
        //有的话我们就不不需要再次注册了
        if (!eventListenerList.contains(listener)) {
            eventListenerList.add(listener)
        }
        eventListenerMap[key] = eventListenerList
        // 宿主销毁时移除其对应的全部监听
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Drops every listener under this owner's key, not only the one added here.
                removeStatusListener(owner.lifecycle)
            }
        })
    }

    /**
     * LifecycleOwner 的实现类分为两种，有具体对象的，没有具体对象的
     * 就例如 Activity 就是具体的对象，每一个 Activity 都不是相同的
     * 但是像 ProcessLifecycleOwner 就是没有具体对象的，所有对象适用于同一个 ProcessLifecycleOwner
     * 所以，那些没有具体对象的，key 是默认的
     * 那些有具体对象的，key 就是该 lifecycle 对象自身的标识
     */
    private fun getKey(lifecycle: Lifecycle): String {
        // Compares by identity; any other lifecycle is keyed by its own toString() text.
        return if (lifecycle === ProcessLifecycleOwner.get().lifecycle) {
            DEFAULT_KEY
        } else {
            lifecycle.toString()
        }
    }

    /**
     * 移除该 lifecycle 对应的全部监听
     */
    private fun removeStatusListener(lifecycle: Lifecycle) {
        // Does nothing if the key is absent.
        eventListenerMap.remove(getKey(lifecycle))
    }
}

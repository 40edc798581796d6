/*
 * Queues book downloads and runs at most maxConcurrentRequests of them at once, with every public
 * call routed through the single shared instance. downloadBook puts a BookDownload on the queue
 * and calls patchDownload, which moves the head of the queue into activeTaskMap and starts or
 * resumes it. Each new download gets a proxied callback: onDownloadStart raises the active count,
 * while finish or error removes the entry, lowers the count and calls patchDownload again. Pausing
 * moves an active task into pendingTaskMap, and a later downloadBook for that id reuses the same
 * object.
 */
package com.renvatec.sdk.bookreader.download

import com.renvatec.sdk.callback.DownloadCallback
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.download.utils.SafeAtomicInteger
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.GlobalScope

/**
 *   集中管理多个BookDownload,实现下载公平调度
 **/
class BookDownloadManager private constructor() {


    // 下载队列
    private val downloadQueue = ConcurrentLinkedQueue<BookDownload>()
    /**
     * Counts downloads that reported onDownloadStart and have not yet reported finish or error;
     * cancelAllDownload sets it back to zero.
     */
    private val currentActiveRequests = SafeAtomicInteger(0)
    private val activeTaskMap = ConcurrentHashMap<String, BookDownload>()
    /**
     * Paused downloads by bookId, kept so that resuming continues the same BookDownload instead of
     * building a new one.
     */
    private val pendingTaskMap = ConcurrentHashMap<String, BookDownload>()
    /**
     * With the default of 1, downloads run one after another.
     */
    private var maxConcurrentRequests = 1
    companion object {
        @Volatile
        private var instance: BookDownloadManager? = null

        /**
         * Double-checked locking: the volatile field lets other threads see the instance once it
         * is built.
         */
        fun getInstance(): BookDownloadManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = BookDownloadManager()
                    }
                }
            }

            return instance!!
        }
    }

    /**
     *     将新的图书下载请求加入队列
     */
    fun downloadBook(bookId: String, url: String, callback: DownloadCallback) {
        //    检查该图书是否已经在下载了
        if (activeTaskMap.containsKey(bookId)) {
            // A book that is already active is ignored, so the new url and callback are dropped.
            return
        }
        //    新的下载,删除队列中已有的任务
        downloadQueue.removeAll { it.bookId == bookId }
        // A paused task is reused as it is, so its original url and callback stay in effect.
        val download: BookDownload
        //    检查是否任务id是否处于暂停状态
        if (pendingTaskMap.containsKey(bookId)) {
            //    该任务处于暂停中,直接获取该任务进行启动(BookDownload实现暂停恢复的机制)
            download = pendingTaskMap[bookId]!!
        } else {
            // New downloads are built with the proxy so that their completion updates the
            // manager's counters.
            val callbackProxy =
                callbackProxy(bookId, callback) //    使用动态代理,在完成及错误通知时维护activeTaskMap内的内容
            download = BookDownload(
                PdpSDKManager.application,
                url, bookId,
                GlobalScope,
                callbackProxy
            )
        }
        // 将新任务加入队列中,然后根据当前的调度进行任务的修改
        downloadQueue.add(download)
        patchDownload()
    }

    // 实现全局的资源调度
    private fun patchDownload() {
        // Only one task is taken per call; further free slots are filled by later calls from
        // finish or error callbacks or from downloadBook.
        if (currentActiveRequests.get() < maxConcurrentRequests) {
            // 从队列头部取出一个下载任务
            val download = downloadQueue.poll()
                ?: // 队列中没有任务,直接返回
                return
            // Recorded as active before it starts, so a repeat downloadBook for this id returns
            // early.
            activeTaskMap[download.bookId] = download

            // Membership in pendingTaskMap decides between resumeDownload and startDownload.
            if (pendingTaskMap.containsKey(download.bookId)) {
                //    该任务处于暂停中
                pendingTaskMap.remove(download.bookId)
                download.resumeDownload()
            } else {
                download.startDownload()
            }
        }
    }

    //    暂停指定的下载任务
    fun pauseDownload(bookId: String) {
        downloadQueue.removeAll { it.bookId == bookId }
        val download = activeTaskMap[bookId]
        if (download != null) {
            pendingTaskMap[bookId] = download
            download.pauseDownload()
        }
        // The active count is left unchanged here.
        activeTaskMap.remove(bookId)
    }

    //    取消指定的下载任务
    fun cancelDownload(bookId: String) {
        downloadQueue.removeAll { it.bookId == bookId }
        pendingTaskMap.remove(bookId)
        val download = activeTaskMap[bookId]
        if (download != null) {
            download.cancelDownload()
        }
        activeTaskMap.remove(bookId)
    }

    //    取消所有的下载任务
    fun cancelAllDownload() {
        downloadQueue.clear()
        pendingTaskMap.clear()
        for (download in activeTaskMap.values) {
            download.cancelDownload()
        }
        activeTaskMap.clear()
        // Zeroed so that patchDownload can start new work after the active tasks are dropped.
        currentActiveRequests.set(0)
    }

    //    通过动态代理包装回调接口(弱引用持有原回调),并在回调中维护activeTaskMap列表及活动请求数量
    private fun callbackProxy(
        bookId: String,
        target: DownloadCallback
    ): DownloadCallback {
        // Held weakly so that the manager does not keep the caller's callback alive.
        val weakReference = WeakReference(target)
        return Proxy.newProxyInstance(
            target.javaClass.classLoader,
            arrayOf<Class<*>>(
                DownloadCallback::class.java
            )
        ) { proxy, method, args ->
            val t = weakReference.get()
            // The bookkeeping by method name runs whether or not the original callback is still
            // reachable.
            when (method.getName()) {
                "onDownloadStart" -> {
                    // 记录任务开始下载,更新活动请求数量
                    currentActiveRequests.incrementAndGet()
                }

                "onDownloadFinish" -> {
                    // 任务完成,删除任务,并更新活动请求数量
                    activeTaskMap.remove(bookId)
                    currentActiveRequests.decrementAndGet()
                    // Frees a slot and immediately tries to start the next queued download.
                    patchDownload()
                }

                "onDownloadError" -> {
                    activeTaskMap.remove(bookId)
                    currentActiveRequests.decrementAndGet()
                    patchDownload()
                }
            }
            // The event is forwarded only while the original callback is still reachable; once it
            // is collected the bookkeeping above still runs but nothing is delivered.
            // 目标对象已被回收,不再执行代理方法
            if (t == null) null else method.invoke(t, *(args ?: arrayOf()))
        } as DownloadCallback
    }

    /**
     * A new limit does not start queued tasks by itself; it is used on the next patchDownload
     * call.
     */
    fun setMaxDownloadNumber(maxDownload: Int) {
        this.maxConcurrentRequests = maxDownload
    }
}

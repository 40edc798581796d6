/*
 * Queues download tasks and runs at most maxConcurrentRequests of them at once, skipping any url
 * already queued or running. addTask appends to downloadQueue and calls patchDownload, which polls
 * the next task only while not paused and below the limit. download then records the task in
 * currentTaskMap, counts it as active and attaches a DownloadManagerListener. That listener calls
 * finishTask when a task ends, which frees the slot and dispatches the next task. pauseTask moves
 * running tasks to pendingTasks, and resumeTask pushes them to the front of the queue before
 * refilling the slots.
 */
package com.renvatec.sdk.nb_tools.download.core

import com.renvatec.sdk.nb_tools.ToolsCore
import com.renvatec.sdk.nb_tools.download.OkDownload
import com.renvatec.sdk.nb_tools.download.utils.SafeAtomicInteger
import com.renvatec.sdk.nb_tools.file.BookDirHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope

class DownloadManager {

    //下载任务队列
    private lateinit var downloadQueue: ConcurrentLinkedDeque<DownloadTask>
    //当前正在下载的任务历史
    internal lateinit var currentTaskMap: ConcurrentHashMap<String, DownloadTask>
    //暂停任务列表
    private lateinit var pendingTasks: ConcurrentLinkedQueue<DownloadTask>
    //记录任务进度的哈希表
    internal lateinit var downloadSizeMap: ConcurrentHashMap<String, Long>

    /**
     * 最大并发请求数量
     * */
    var maxConcurrentRequests: Int = 0

    /**
     * 当前活跃请求数量
     * */
    internal lateinit var currentActiveRequests: SafeAtomicInteger

    /**
     * 下载管理器的内部监听器
     * 这个监听器用于处理下载任务的相关事件，如下载失败、进度更新和下载成功
     */
    internal lateinit var listener: InternalDownloadListener

    /**
     * 下载管理器是否处于暂停状态
     */
    private var isPause: Boolean = false

    // 字段在属性初始化之后赋值
    init {
        downloadQueue = ConcurrentLinkedDeque()
        currentTaskMap = ConcurrentHashMap()
        pendingTasks = ConcurrentLinkedQueue()
        downloadSizeMap = ConcurrentHashMap()
        maxConcurrentRequests = 3
        currentActiveRequests = SafeAtomicInteger(0)
        // No-op listener until addOnDownloadListener replaces it, so task callbacks have a target
        // from the start.
        listener = object : InternalDownloadListener {}
    }

    fun cancelTask(){
        isPause = false
        downloadQueue.clear()
        pendingTasks.clear()
        for (task in currentTaskMap.values) {
            task.cancel()
        }
        currentTaskMap.clear()
    }

    fun pauseTask(){
        isPause = true
        for (task in currentTaskMap.values) {
            pendingTasks.add(task)
            task.pause()
        }
        currentTaskMap.clear()
    }

    fun resumeTask(){
        isPause = false
        for (task in pendingTasks) {
            // Each paused task is pushed to the front, so pending A then B become queue B, A,
            // ahead of tasks queued before.
            downloadQueue.addFirst(task)
        }
        pendingTasks.clear()
        // Each patchDownload call starts at most one task and stops at the limit, so this loop
        // fills the free slots.
        for (i in 0 until maxConcurrentRequests) {
            patchDownload()
        }
    }

    /**
     * 下载任务
     * */
    private fun download(task: DownloadTask){
        // The listener is attached before download starts so this task's progress and end
        // callbacks reach this manager under its url.
        task.setDownloadListener(DownloadManagerListener(this, task.url, this, task.url, this, task.url))
        currentTaskMap[task.url] = task
        currentActiveRequests.incrementAndGet()
        task.download()
    }

    /**
     * 下载 url 指向的资源到它的缓存文件；没有缓存位置或已下载的资源不再下载
     * @param scope 下载协程所在的作用域，作用域取消时下载随之取消
     * */
    fun download(url: String, scope: CoroutineScope) {
        val file = BookDirHelper.getCacheFile(url) ?: return
        if (file.exists()) return
        addTask(OkDownload.Builder(ToolsCore.application).url(url).destinationPath(file.path).scope(scope).build())
    }

    /**
     * 任务结束（成功或失败）后释放它占用的并发数，派发下一个任务
     * */
    internal fun finishTask(url: String) {
        currentTaskMap.remove(url)
        downloadSizeMap.remove(url)
        currentActiveRequests.decrementAndGet()
        patchDownload()
    }

    /**
     * 派发任务队列中的下一个下载任务
     * */
    private fun patchDownload(){
        // With the default limit of 3 and three tasks active, nothing is dispatched until
        // finishTask lowers the count.
        if (isPause || currentActiveRequests.get() >= maxConcurrentRequests) return
        downloadQueue.poll()?.let { download(it) }
    }

    /**
     * 添加下载监听
     * @param listener
     * */
    fun addOnDownloadListener(listener: InternalDownloadListener){
        this.listener = listener
    }

    /**
     * 添加下载任务
     * @param task
     * */
    fun addTask(task: DownloadTask){
        // 已在队列中或正在下载的同一地址不再添加
        if (downloadQueue.any(AddTaskPredicate(task)) || currentTaskMap.containsKey(task.url)) return
        downloadQueue.add(task)
        patchDownload()
    }


}

package com.renvatec.sdk.nb_tools.download.core

import com.fort.andJni.JniLib1770012953
import com.renvatec.sdk.nb_tools.download.utils.SafeAtomicInteger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ConcurrentLinkedQueue

class DownloadManager {

    //下载任务队列
    private lateinit var downloadQueue: ConcurrentLinkedDeque<DownloadTask>
    //当前正在下载的任务历史
    private lateinit var currentTaskMap: ConcurrentHashMap<String, DownloadTask>
    //暂停任务列表
    private lateinit var pendingTasks: ConcurrentLinkedQueue<DownloadTask>
    //记录任务进度的哈希表
    private lateinit var downloadSizeMap: ConcurrentHashMap<String, Long>

    /**
     * 最大并发请求数量
     * */
    var maxConcurrentRequests: Int = 0

    /**
     * 当前活跃请求数量
     * */
    private lateinit var currentActiveRequests: SafeAtomicInteger

    /**
     * 下载管理器的内部监听器
     * 这个监听器用于处理下载任务的相关事件，如下载失败、进度更新和下载成功
     */
    private lateinit var listener: InternalDownloadListener

    /**
     * 下载管理器是否处于暂停状态
     */
    private var isPause: Boolean = false

    // 字段由本地代码初始化，需在属性初始化之后执行
    init {
        JniLib1770012953.cV(this,2454);
    }

    fun cancelTask(){
        // Clearing the pause flag first means a later resume or dispatch is not treated as paused
        // after a cancel.
        isPause = false
        downloadQueue.clear()
        pendingTasks.clear()
        // Only tasks already running need cancel(); queued and paused tasks are dropped by the
        // clears above without being cancelled.
        for (task in currentTaskMap.values) {
            task.cancel()
        }
        currentTaskMap.clear()
    }

    fun pauseTask(){
        isPause = true
        // Running tasks are kept in pendingTasks so resumeTask can queue them again; clearing the
        // map afterwards leaves no task counted as running.
        for (task in currentTaskMap.values) {
            pendingTasks.add(task)
            task.pause()
        }
        currentTaskMap.clear()
    }

    fun resumeTask(){
        isPause = false
        // addFirst pushes each paused task ahead of the queue, so they end up in reverse of their
        // pause order and before all waiting tasks.
        for (task in pendingTasks) {
            downloadQueue.addFirst(task)
        }
        pendingTasks.clear()
        // One dispatch attempt per allowed slot; with maxConcurrentRequests at zero nothing is
        // restarted.
        for (i in 0 until maxConcurrentRequests) {
            patchDownload()
        }
    }

    /**
     * 下载任务
     * */
    private fun download(task: DownloadTask){
        JniLib1770012953.cV(this,task,2455);
    }

    /**
     * 派发任务队列中的下一个下载任务
     * */
    private fun patchDownload(){
        JniLib1770012953.cV(this,2456);
    }

    /**
     * 添加下载监听
     * @param listener
     * */
    fun addOnDownloadListener(listener: InternalDownloadListener){
        JniLib1770012953.cV(this,listener,2452);
    }

    /**
     * 添加下载任务
     * @param task
     * */
    fun addTask(task: DownloadTask){
        JniLib1770012953.cV(this,task,2453);
    }


}

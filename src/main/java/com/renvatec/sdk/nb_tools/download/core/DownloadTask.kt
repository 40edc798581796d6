/*
 * Downloads one URL into a temporary file beside the destination and renames it into place when
 * the download is done. download launches an IO coroutine on the supplied scope, which runs
 * validateParameters, then downloadPart, then downloadComplete. validateParameters calls
 * prepareDownloadTask, which sends a HEAD request, decides whether breakpoint resume and
 * multi-part download apply, and stores the result in downloadTaskInfo. downloadPart then either
 * resumes subtasks stored through the DAO or discards old state and splits the file into new
 * ranges. downloadTaskInfo is shared mutable state read by pause, cancel, cleanup and the
 * completion checks, so prepareDownloadTask must run before them. Every error goes through
 * onDownloadError, which is serialised by a mutex and calls the listener on the main dispatcher.
 */
package com.renvatec.sdk.nb_tools.download.core

import android.content.Context
import android.util.Log
import com.renvatec.sdk.nb_tools.download.bean.DownloadStatus
import com.renvatec.sdk.nb_tools.download.bean.DownloadTaskInfo
import com.renvatec.sdk.nb_tools.download.database.DownloadDao
import com.renvatec.sdk.nb_tools.download.database.SubtaskInfo
import com.renvatec.sdk.nb_tools.download.error.DownloadError
import com.renvatec.sdk.nb_tools.download.error.DownloadException
import com.renvatec.sdk.nb_tools.download.utils.HttpHelper
import com.renvatec.sdk.nb_tools.download.database.DownloadDatabase
import com.renvatec.sdk.nb_tools.download.utils.isSupportBreakPoint
import com.renvatec.sdk.nb_tools.download.utils.totalSize
import com.renvatec.sdk.nb_tools.file.NBFile
import com.renvatec.sdk.nb_tools.getUniqueTag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException

class DownloadTask(
    context: Context,
    val url: String,
    private val scope: CoroutineScope,
    private val destinationPath: String,
    private val disableBreakPoint: Boolean,
    private val disableMultiTaskDownload: Boolean
) {

    // 下载任务信息
    private var downloadTaskInfo: DownloadTaskInfo? = null

    // 监听器
    internal var listener: DownloadListener? = null

    // 数据库访问
    internal var downloadDao: DownloadDao = DownloadDatabase.getDatabase(context).downloadDao()

    // 协程任务
    private var downloadJob: Job? = null

    // 下载协程数量：分片请求不带 Range 头，每个分片都拿到整个文件，所以只用一个
    private var coroutineNumber: Int = 1

    // 保证错误回调串行执行
    private val mutex = Mutex()

    /**
     * 下载前准备工作，判断是否支持断点续传，多任务下载，返回下载任务信息
     */
    @Throws(IOException::class)
    internal fun prepareDownloadTask(): DownloadTaskInfo? {
        // 是否支持断点续传，取决于配置
        var supportBreakpointResume = !disableBreakPoint
        // 是否支持多任务下载，取决于配置
        var supportMultiTaskDownload = !disableMultiTaskDownload

        // These are only the configured values; the HEAD response below can still turn either flag
        // off.
        log("prepare before: supportBreakpointResume = $supportBreakpointResume")
        log("prepare before: supportMultiTaskDownload = $supportMultiTaskDownload")

        // 下载文件大小
        var totalDownloadSize = 0L
        // OSS请求唯一标识符
        var ossRequestId = ""
        // 需要断点续传或多任务下载时，先通过 HEAD 请求获取文件信息
        if (supportBreakpointResume || supportMultiTaskDownload) {
            // use closes the response when the block ends, including on the early return null
            // below.
            HttpHelper.requestHead(url).use { response ->
                // 获取OSS请求唯一标识符
                ossRequestId = response.headers.get("x-oss-request-id") ?: ""
                // A non-successful HEAD makes this function return null, which validateParameters
                // reports as a preparation failure.
                if (!response.isSuccessful) return null
                val headers = response.headers
                // If both features are disabled by configuration, no HEAD is sent and
                // totalDownloadSize stays 0.
                totalDownloadSize = headers.totalSize
                // 服务端支持断点续传，并且文件大小超过下限
                val isSupportBreakPoint =
                    headers.isSupportBreakPoint && totalDownloadSize > BREAKPOINT_MINIMUM_SIZE

                // Both flags are narrowed with strict comparisons; for example, a 20 MB file whose
                // server supports breakpoints keeps breakpoint resume (over 10 MB) but loses
                // multi-part download (not over 30 MB).
                supportBreakpointResume = supportBreakpointResume && isSupportBreakPoint

                // 多任务下载还要求文件大小超过多任务下载的下限
                supportMultiTaskDownload =
                    supportMultiTaskDownload && isSupportBreakPoint && totalDownloadSize > MULTI_THREAD_MINIMUM_SIZE
            }
        }

        // 获取存储目录
        val fileStorageDirFile = File(destinationPath)
        // destinationPath names the final file, so the temporary file is placed in its parent
        // directory; for a bare file name parentFile is null, no directory is created, and
        // File(null, name) resolves the temporary name alone.
        val fileStorageDir = fileStorageDirFile.parentFile
        // 创建父目录
        fileStorageDir?.let {
            NBFile.createDir(fileStorageDir)
        }

        // 临时文件路径
        val uniqueTag = url.getUniqueTag()
        // The temporary name comes from the URL alone, so the same URL maps to the same temporary
        // file on every run, which lets downloadPart find it when resuming.
        val tempFile = File(
            fileStorageDir,
            "$uniqueTag.tmp"
        )

        // Stored in the field because pause, cancel, cleanResource and subTaskIsComplete read it
        // rather than receiving it as a parameter.
        downloadTaskInfo = DownloadTaskInfo(
            url = url,
            destinationPath = destinationPath,
            supportBreakpointResume = supportBreakpointResume,
            enableMultiTaskDownload = supportMultiTaskDownload,
            tempFile = tempFile,
            destinationFile = fileStorageDirFile,
            totalBytes = totalDownloadSize,
            ossRequestId = ossRequestId
        )
        return downloadTaskInfo
    }

    /**
     * 下载文件中部分数据到本地
     * @param taskInfo 下载任务信息
     */
    internal suspend fun downloadPart(taskInfo: DownloadTaskInfo) {
        // 文件
        val file = taskInfo.tempFile
        // 子任务数量（如果需要）
        val subTaskCount = if (taskInfo.enableMultiTaskDownload) coroutineNumber else 1

        // 子任务list
        var subTasks = downloadDao.queryByTaskUrl(url)

        log("taskNumber = $subTaskCount; subTasks.size = ${subTasks.size}; tempFile = ${file.exists()}")

        // 子任务数量一致且临时文件存在时，恢复下载
        if (subTasks.size == subTaskCount && file.exists()) {
            log("下载任务已存在，无需重新下载")
            downloadExistTask(taskInfo, subTasks)
        } else {
            log("开始下载新任务")
            // This must run before createFile because it deletes the temporary file and, when
            // breakpoint resume applies, the stored records for this URL.
            cleanResource()
            // 重新创建一个空的文件进行填充
            NBFile.createFile(file)
            // 创建子任务
            subTasks = initSubTasks(taskInfo)
            // 正式去下载对应文件
            downloadNewTask(taskInfo, subTasks)
        }
    }


    /**
     * 暂停文件下载
     */
    fun pause() {
        // Does nothing unless the download job is still active.
        if (!checkIsDownloading()) return

        cancelAllTask()
        // The status is set after cancellation is only requested, so the running coroutine can
        // still observe PAUSED when it handles the cancellation.
        downloadTaskInfo?.status = DownloadStatus.PAUSED // 已暂停
        log("下载任务已暂停，subtasks = ${downloadTaskInfo?.subTaskList?.size}")
    }

    /**
     * 取消文件下载
     */
    fun cancel() {
        if (!checkIsDownloading()) return

        cancelAllTask()
        downloadTaskInfo?.status = DownloadStatus.CANCELED // 阻止下载失败校验逻辑
        log("下载任务已取消，subtasks = ${downloadTaskInfo?.subTaskList?.size}")
    }

    /**
     * 更新任务进度
     */
    internal suspend fun  updateProgress(taskInfo: DownloadTaskInfo) {
        var totalDownloadedBytes = 0L
        taskInfo.subTaskList.forEach { subTaskInfo ->
            subTaskInfo ?: return@forEach
            // Each non-null entry adds the bytes it has written; a subtask with start 33 and
            // current 50 adds 17.
            totalDownloadedBytes += subTaskInfo.subTask.currentPosition - subTaskInfo.subTask.startPosition
        }
        taskInfo.downloadedBytes.set(totalDownloadedBytes)
    }

    /**
     * 校验参数并准备下载任务
     * @return 可以开始下载时返回 true
     */
    internal suspend fun validateParameters(): Boolean {
        // Any exception from preparation, including an IOException from the HEAD request, is
        // treated like a null result.
        val taskInfo = try {
            prepareDownloadTask()
        } catch (e: Exception) {
            null
        }
        if (taskInfo == null) {
            onDownloadError(DownloadException("下载准备失败", DownloadError.UNKNOWN_ERROR))
            return false
        }
        return true
    }

    /**
     * 按子任务数量划分下载区间
     */
    private suspend fun initSubTasks(taskInfo: DownloadTaskInfo): List<SubtaskInfo> {
        // The last range takes the remainder: with totalBytes 100 and 3 tasks, blockSize is 33 and
        // the ranges are 0–32, 33–65 and 66–99; with totalBytes 0, the single range is 0 to -1.
        val taskNumber = if (taskInfo.enableMultiTaskDownload) coroutineNumber else 1
        return (0 until taskNumber).map { index ->
            val blockSize = taskInfo.totalBytes / taskNumber
            val start = index * blockSize
            val end = if (index == taskNumber - 1) taskInfo.totalBytes - 1 else start + blockSize - 1
            SubtaskInfo(
                url = url,
                startPosition = start,
                endPosition = end,
                currentPosition = start,
                status = DownloadStatus.IDLE
            )
        }
    }


    /**
     * 当 [downloadPart] 发现只需要恢复任务即可，走到这个方法
     */
    private suspend fun downloadExistTask(task: DownloadTaskInfo, subTasks: List<SubtaskInfo>) {
        // 首先更新一下当前下载了多少文件(下载进度)
        var totalDownloadedBytes = 0L
        // Progress is restored from the stored positions before the unfinished ranges are fetched
        // again.
        subTasks.forEach { subtask ->
            totalDownloadedBytes += subtask.currentPosition - subtask.startPosition
        }
        task.downloadedBytes.set(totalDownloadedBytes)
        // 过滤出未完成的子任务
        val subtaskList = subTasks.filter {
            !it.taskComplete()
        }.toMutableList()
        // 重新下载这些子任务
        downloadNewTask(task, subtaskList)
    }

    /**
     * 当 [downloadPart] 发现需要重新下载任务即可，走到这个方法
     */
    private suspend fun downloadNewTask(taskInfo: DownloadTaskInfo, subTasks: List<SubtaskInfo>) {
        taskInfo.status = DownloadStatus.DOWNLOADING // 下载中
        // 确保列表是空的
        taskInfo.subTaskList.clear()

        // 创建信道
        val channel = Channel<Long>()
        try {
            // supervisorScope returns only after all of its children finish, and a failing child
            // does not cancel its siblings.
            supervisorScope {
                downloadSubTasks(subTasks, this@DownloadTask, taskInfo, channel)
            }
        } catch (e: CancellationException) {
            onDownloadError(
                DownloadException(
                    e.toString(),
                    DownloadError.OPERATION_CANCELLED
                ).apply { ossRequestId = taskInfo.ossRequestId }
            )
        } catch (e: DownloadException) {
            // A DownloadException keeps its own error code; only the request id is attached.
            e.ossRequestId = taskInfo.ossRequestId
            onDownloadError(e)
        } catch (e: Exception) {
            onDownloadError(
                DownloadException(
                    e.toString(),
                    DownloadError.UNKNOWN_ERROR
                ).apply { ossRequestId = taskInfo.ossRequestId }
            )
        }
    }

    /**
     * 所有分片下载结束后，校验结果并回调
     */
    internal suspend fun downloadComplete(taskInfo: DownloadTaskInfo) {
        val isSizeMatch = taskInfo.downloadedBytes.get() == taskInfo.totalBytes
        // subTaskIsComplete also returns true for an empty list, so a run whose subtask list was
        // cleared still counts as complete.
        val isComplete = isSizeMatch || subTaskIsComplete()

        log("downloadComplete: 下载完成; sizeMatch = $isSizeMatch; subTaskIsComplete = ${subTaskIsComplete()}")

        if (isComplete) {
            onDownloadSuccess(taskInfo)
        } else {
            onDownloadFailure(taskInfo)
        }
    }


    /**
     * 下载成功后
     */
    private suspend fun onDownloadSuccess(taskInfo: DownloadTaskInfo) {
        try {
            // The old destination file is deleted first so that an existing file with the same
            // name does not make the rename fail.
            NBFile.fileDelete(taskInfo.destinationFile)
            if (taskInfo.tempFile.renameTo(taskInfo.destinationFile)) {
                taskInfo.status = DownloadStatus.COMPLETED // 下载成功
                // Listener callbacks always run on the main dispatcher.
                withContext(Dispatchers.Main) {
                    log("下载完成后重命名成功")
                    listener?.onDownloadSuccess(taskInfo.destinationFile)
                }
            } else {
                taskInfo.status = DownloadStatus.FAILED // 下载失败
                onDownloadError( DownloadException("下载完成后重命名失败", DownloadError.FILE_WRITE_ERROR).apply {
                    ossRequestId = taskInfo.ossRequestId
                })
            }
        } catch (e: Exception) {
            taskInfo.status = DownloadStatus.FAILED // 下载失败
            onDownloadError( DownloadException("下载完成后重命名失败", DownloadError.FILE_WRITE_ERROR).apply {
                ossRequestId = taskInfo.ossRequestId
            })
        } finally {
            // Runs on every outcome: it deletes the temporary file and, when breakpoint resume
            // applies, the stored records for this URL.
            cleanResource()
            taskInfo.subTaskList.clear()
        }
    }

    /**
     * 下载失败后
     */
    private suspend fun onDownloadFailure(taskInfo: DownloadTaskInfo) {
        // Statuses PAUSED and CANCELED are set by pause and cancel before the
        // subtasks stop. In that case the failure is reported as a cancellation rather than a size
        // mismatch.
        when(taskInfo.status) {
            DownloadStatus.PAUSED, DownloadStatus.CANCELED -> {
                onDownloadError( DownloadException("取消下载", DownloadError.OPERATION_CANCELLED).apply {
                    ossRequestId = taskInfo.ossRequestId
                })
                taskInfo.subTaskList.clear()
            }
            else -> {
                taskInfo.status = DownloadStatus.FAILED // 下载失败
                onDownloadError( DownloadException("下载失败，下载文件大小和总大小不一致或者子任务下载失败", DownloadError.FILE_WRITE_ERROR).apply {
                    ossRequestId = taskInfo.ossRequestId
                })
                // Without breakpoint support a partial file cannot be resumed, so it is deleted;
                // otherwise the temporary file and the stored records are kept for the next
                // download call.
                if (!taskInfo.supportBreakpointResume) {
                    log("不支持断点续传，清理无用资源")
                    cleanResource()
                }
                taskInfo.subTaskList.clear()
            }
        }
    }

    private fun subTaskIsComplete(): Boolean {
        // Null entries count as incomplete, a null downloadTaskInfo gives false, and an empty list
        // gives true.
        return downloadTaskInfo?.subTaskList?.all { it?.subTask?.taskComplete() == true } == true
    }


    /**
     * 删除下载的文件与数据库记录
     */
    internal suspend fun cleanResource() {
        // 删除任务文件（临时文件）
        downloadTaskInfo?.tempFile?.let {
            NBFile.fileDelete(
                it
            )
        }

        // 如果支持断点续传，说明有数据库记录，删除数据库记录
        if (downloadTaskInfo?.supportBreakpointResume != true) {
            return
        }

        deleteDbByUrl()
    }

    /**
     * 根据 URL 删除数据库记录
     */
    private suspend fun deleteDbByUrl() {
        downloadDao.deleteByUrl(url)
    }


    /**
     * 处理下载错误
     */
    internal suspend fun onDownloadError(exception: DownloadException) {
        // Subtasks can fail at the same time, so the lock keeps the status write and the listener
        // call of one error from interleaving with another.
        mutex.withLock {
            // Any status set earlier, including PAUSED or CANCELED from pause or cancel, is overwritten
            // with failed here.
            downloadTaskInfo?.status = DownloadStatus.FAILED // 下载失败
            log(exception.message.toString(), exception)
            // NonCancellable makes sure the listener is still called when the calling coroutine
            // has already been cancelled by pause or cancel.
            withContext(NonCancellable + Dispatchers.Main) {
                listener?.onDownloadFailure(exception)
            }
        }
    }

    /**
     * 设置下载任务监听器
     */
    fun setDownloadListener(listener: DownloadListener) {
        this.listener = listener
    }

    /**
     * 开始文件下载
     */
    fun download() {
        // A second call while a job is active is ignored; a finished or cancelled job allows a new
        // start.
        if (checkIsDownloading()) return

        // 启动协程下载
        downloadJob = scope.launch(Dispatchers.IO) {
            if (!validateParameters()) return@launch
            // Not null here, because validateParameters returns true only after
            // prepareDownloadTask has set the field.
            downloadPart(downloadTaskInfo!!)
            // 暂停或取消后已按取消回调，不再校验结果
            ensureActive()
            // 子任务出错时已按失败回调，只清理，不再校验结果
            if (downloadTaskInfo!!.status == DownloadStatus.FAILED) {
                // Partial data kept for breakpoint resume stays on disk; all other partial data is
                // removed.
                if (!downloadTaskInfo!!.supportBreakpointResume) cleanResource()
                return@launch
            }
            downloadComplete(downloadTaskInfo!!)
        }
    }

    /**
     * 取消所有的任务
     */
    private fun cancelAllTask() {
        // Subtask jobs are cancelled before the parent job, and the list is then cleared so that
        // later completion checks see no stale subtasks.
        downloadTaskInfo?.subTaskList?.forEach {
            it?.downloadJob?.cancel()
        }
        downloadJob?.cancel()
        downloadTaskInfo?.subTaskList?.clear()
    }

    /**
     * 检查是否正在下载中
     * @return 如果正在下载中且未完成，返回 true；其他情况返回 false
     */
    internal fun checkIsDownloading(): Boolean {
        // Counts as downloading only when a job exists that is neither cancelled nor completed.
        if (downloadJob == null) return false
        if (downloadJob!!.isCancelled) return false
        if (downloadJob!!.isCompleted) return false
        return true
    }

    internal fun log(message: String, error: Exception? = null) {
        if (error == null) {
            Log.d(TAG, message)
        } else {
            Log.e(TAG, message, error)
        }
    }


    /**
     * Both thresholds are compared with a strict greater-than in prepareDownloadTask.
     */
    companion object {
        private const val TAG = "OkDownload"

        // 多任务下载最小文件大小
        private const val MULTI_THREAD_MINIMUM_SIZE = 30 * 1024L * 1024L // 30MB

        // 断点续传最小文件大小
        private const val BREAKPOINT_MINIMUM_SIZE = 10 * 1024L * 1024L // 10MB
    }
}

/*
 * Holds one download's settings and shared progress: the url and files, total size, an atomic byte
 * counter, a thread-safe list of range downloaders and an Int status from DownloadStatus. Equality
 * and hashing use only the url, so two infos for one url match in sets and maps.
 */
package com.renvatec.sdk.nb_tools.download.bean

import com.renvatec.sdk.nb_tools.download.core.RangeDownloader
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/**
 * 下载任务信息
 */
data class DownloadTaskInfo(
    val url: String,
    // 文件保存路径（指向一个文件）
    val destinationPath: String,
    // 是否支持断点续传
    val supportBreakpointResume: Boolean,
    // 是否允许多线程下载
    val enableMultiTaskDownload: Boolean,
    // 临时文件
    val tempFile: File,
    // 目标文件
    val destinationFile: File,
    // 总大小
    val totalBytes: Long = 0L,
    // 已下载大小
    val downloadedBytes: AtomicLong = AtomicLong(0L),
    // 分片下载器数组
    val subTaskList: CopyOnWriteArrayList<RangeDownloader> = CopyOnWriteArrayList(),
    // 下载状态
    var status: Int = DownloadStatus.IDLE,
    // 文件资源的oss id
    var ossRequestId: String
) {
    /**
     * 重写任务间比较，任务一致即视为相等，而不需要实例保持一致
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives a null javaClass, so null and other classes both return false.
        if (javaClass != other?.javaClass) return false

        other as DownloadTaskInfo

        return url == other.url
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }
}

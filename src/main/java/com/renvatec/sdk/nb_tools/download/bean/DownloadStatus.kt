/*
 * Defines the download task states as plain Int codes, 1000 through 1005, for status fields to
 * compare against.
 */
package com.renvatec.sdk.nb_tools.download.bean

object DownloadStatus {

    /**
     * 空闲态，还没有启动下载任务
     */
    const val IDLE = 1000

    /**
     * 已完成态
     */
    const val COMPLETED = 1001

    /**
     * 下载中状态
     */
    const val DOWNLOADING = 1002

    /**
     * 暂停态
     */
    const val PAUSED = 1003

    /**
     * 失败态
     */
    const val FAILED = 1004

    /**
     * 取消
     */
    const val CANCELED = 1005
}

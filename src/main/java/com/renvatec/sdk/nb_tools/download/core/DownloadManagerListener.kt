package com.renvatec.sdk.nb_tools.download.core

import com.fort.andJni.JniLib1770012953
import com.renvatec.sdk.nb_tools.download.error.DownloadException
import java.io.File

/**
 * 下载监听器
 * */
class DownloadManagerListener(
    private val downloadManager: DownloadManager,
    private val url: String,
    downloadManager1: DownloadManager,
    private val url1: String,
    downloadManager2: DownloadManager,
    private val url2: String
) : DownloadListener {

    /**
     * Only the first manager is kept as a property; downloadManager1 and downloadManager2 reach
     * only this native call, while all three URLs are stored.
     */
    init {
        JniLib1770012953.cV(this,downloadManager,url,downloadManager1,url1,downloadManager2,url2,2451);
    }

    /**
     * Implements DownloadListener, whose callbacks carry no URL, unlike InternalDownloadListener.
     */
    override fun onDownloadFailure(error: DownloadException) {
        JniLib1770012953.cV(this,error,2448);
    }

    override fun onDownloadProgress(downLoadBytes: Long, totalBytes: Long) {
        JniLib1770012953.cV(this,downLoadBytes,totalBytes,2449);
    }

    override fun onDownloadSuccess(file: File) {
        JniLib1770012953.cV(this,file,2450);
    }
}

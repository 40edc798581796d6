package com.renvatec.sdk.nb_tools.download.core

import com.renvatec.sdk.nb_tools.download.error.DownloadException
import java.io.File

/****
 * 下载回调
 * */
interface InternalDownloadListener {
    /****
     * 下载失败
     * */
    fun onDownloadFailure(url: String,error: DownloadException){
        // Default bodies let implementers override only the callbacks they need; the url argument
        // tells which task reported.
    }

    /**
     * 下载成功
     * */
    fun onDownloadSuccess(url: String,file: File){
    }

    /***
     * 得到下载字节进度
     *  @param downLoadBytes 当前下载字节数
     * */
    fun onDownloadProgress(url: String,downLoadBytes: Long){
        // downLoadBytes is the byte count downloaded so far, not a delta.
    }
}

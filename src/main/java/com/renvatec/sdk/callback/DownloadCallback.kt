package com.renvatec.sdk.callback

import com.renvatec.sdk.nb_tools.download.error.DownloadError

/**
 * 下载回调
 */
interface DownloadCallback {

    /**
     * 开始下载
     */
    fun onDownloadStart(bookId:String){}

    /**
     * 下载进度
     * @param  bookId book id
     * @param progress 下载进度
     */
    fun onDownloadProgress(bookId:String,progress: Int){}

    /**
     * 下载完成
     * @param  bookId book id
     */
    fun onDownloadFinish(bookId:String){}

    /**
     * 下载出错
     * @param  bookId book id
     * @param downloadError 下载异常信息
     */
    fun onDownloadError(bookId:String,downloadError: DownloadError){

    }
}

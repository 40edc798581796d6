/*
 * Contract for per-book downloads keyed by bookId: downloadBook starts a transfer that reports
 * through its callback, and the other calls pause or cancel by the same bookId, or cancel
 * everything.
 */
package com.renvatec.sdk.init.service

import com.renvatec.sdk.callback.DownloadCallback

public interface DownloadBookService {
    /**
     * 下载书籍
     * @param bookId String
     * @param url String
     * @param callback DownloadCallback
     */
    fun downloadBook(bookId: String, url: String, callback: DownloadCallback)

    /**
     * 暂停下载书籍
     * @param bookId String
     */
    fun pauseDownloadBook(bookId: String)

    /**
     * 取消下载书籍
     * @param bookId String
     */
    fun cancelDownloadBook(bookId: String)

    /**
     * 取消所有下载
     */
    fun cancelAllDownload()
}

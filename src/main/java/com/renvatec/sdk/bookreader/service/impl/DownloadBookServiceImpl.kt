/*
 * Implements DownloadBookService by forwarding each call unchanged to the BookDownloadManager
 * singleton. Downloads are identified there by bookId, and this class keeps no state of its own.
 */
package com.renvatec.sdk.bookreader.service.impl

import com.renvatec.sdk.bookreader.download.BookDownloadManager
import com.renvatec.sdk.callback.DownloadCallback
import com.renvatec.sdk.init.service.DownloadBookService

class DownloadBookServiceImpl : DownloadBookService {

    override fun downloadBook(bookId: String, url: String, callback: DownloadCallback) {
        // The callback is handed over as is, so any progress or result reporting comes from
        // BookDownloadManager.
        BookDownloadManager.getInstance().downloadBook(bookId, url, callback)
    }

    override fun pauseDownloadBook(bookId: String) {
        BookDownloadManager.getInstance().pauseDownload(bookId)
    }

    override fun cancelDownloadBook(bookId: String) {
        BookDownloadManager.getInstance().cancelDownload(bookId)
    }

    override fun cancelAllDownload() {
        BookDownloadManager.getInstance().cancelAllDownload()
    }

}

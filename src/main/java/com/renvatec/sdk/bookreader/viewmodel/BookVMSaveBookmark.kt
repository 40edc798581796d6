/*
 * Stores the given page as the book's bookmark in the local database, using the SDK's application
 * context.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.persistence.db.NBMagicBookDB

internal class BookVMSaveBookmark(private val bookId: String, private val pageId: Long) {
    suspend fun run() {
        NBMagicBookDB.getBookInfoDao(PdpSDKManager.application).updateBookmark(bookId, pageId)
    }
}

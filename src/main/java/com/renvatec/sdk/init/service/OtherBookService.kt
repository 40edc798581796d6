/*
 * Contract for opening a book in a given FragmentActivity once authentication has produced its
 * BookInitialize, with the original OpenBookParam passed alongside.
 */
package com.renvatec.sdk.init.service

import androidx.fragment.app.FragmentActivity
import com.renvatec.sdk.data.BookInitialize
import com.renvatec.sdk.data.OpenBookParam

public interface OtherBookService {
    /**
     * 打开书籍
     * @param activity FragmentActivity
     * @param bookInitialize BookInitialize
     * @param openBookParam OpenBookParam
     */
    fun openBook(
        activity: FragmentActivity,
        bookInitialize: BookInitialize,
        openBookParam: OpenBookParam
    )
}

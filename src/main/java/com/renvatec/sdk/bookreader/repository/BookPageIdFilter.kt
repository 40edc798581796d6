/*
 * Keeps a BookPage only when its page_id is in the given set of valid ids, for use as a filter
 * predicate.
 */
package com.renvatec.sdk.bookreader.repository

import com.renvatec.sdk.bookreader.data.BookPage

/**
 * 过滤掉无效页
 */
internal class BookPageIdFilter(
    private val finalValidPageIds: Set<Long>
) : Function1<BookPage, Boolean> {
    override fun invoke(page: BookPage): Boolean {
        return finalValidPageIds.contains(page.page_id)
    }
}

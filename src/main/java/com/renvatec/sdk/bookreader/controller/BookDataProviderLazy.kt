/*
 * Supplies BookControllerImpl's lazy bookDataProvider by reading the activity's field when first
 * invoked.
 */
package com.renvatec.sdk.bookreader.controller

import com.renvatec.sdk.bookreader.provide.BookDataProvider

internal class BookDataProviderLazy(private val owner: BookControllerImpl) :
    Function0<BookDataProvider> {
    override fun invoke(): BookDataProvider {
        return owner.activity.bookDataProvider
    }
}

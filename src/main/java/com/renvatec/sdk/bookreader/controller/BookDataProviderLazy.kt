package com.renvatec.sdk.bookreader.controller

import com.fort.andJni.JniLib1770012953
import com.renvatec.sdk.bookreader.provide.BookDataProvider

/**
 * Lazy initializer for the book data provider, invoked once by the lazy delegate on first access.
 */
internal class BookDataProviderLazy(private val owner: BookControllerImpl) :
    Function0<BookDataProvider> {
    override fun invoke(): BookDataProvider {
        return JniLib1770012953.cL(this, 125) as BookDataProvider
    }
}

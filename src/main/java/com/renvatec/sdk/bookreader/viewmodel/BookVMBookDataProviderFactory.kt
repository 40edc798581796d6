/*
 * Supplies a lambda that builds a new BookDataProvider each time it is invoked.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.provide.BookDataProvider

val bookDataProviderFactory = {
    BookDataProvider()
}

/*
 * Supplies a lambda that creates a fresh BookDataRepository on every invocation.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.repository.BookDataRepository

val bookRepoFactory = {
    BookDataRepository()
}

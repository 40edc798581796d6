/*
 * Supplies a new BookInitRepository on each invocation, for use wherever a no-argument factory
 * function is expected.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.repository.BookInitRepository

internal object BookVMInitRepoFactory : () -> BookInitRepository {
    override fun invoke(): BookInitRepository {
        return BookInitRepository()
    }

}

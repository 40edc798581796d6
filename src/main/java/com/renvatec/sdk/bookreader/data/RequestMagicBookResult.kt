/*
 * Holds a requested book or its error; both default to null.
 */
package com.renvatec.sdk.bookreader.data

data class RequestMagicBookResult(
    val error: Throwable? = null,
    val magicBook: MagicBook? = null
)

/*
 * Single-method callback that receives a page index with its BookPage, usable as a lambda.
 */
package com.renvatec.sdk.bookreader.listener

import com.renvatec.sdk.bookreader.data.BookPage

fun interface BookPageChangeListener {
	fun onBookPageChange(index: Int, bookPage: BookPage)
}

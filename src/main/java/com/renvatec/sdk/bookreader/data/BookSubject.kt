/*
 * Lists the three subjects a book can belong to.
 */
package com.renvatec.sdk.bookreader.data

/**
 * 书籍学科
 */
enum class BookSubject {

    ENGLISH, LANGUAGE, MATH
}

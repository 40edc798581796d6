/*
 * Subject checks, callable from Java as static BookSubjectKt methods; isChinese matches LANGUAGE.
 */
@file:JvmName("BookSubjectKt")

package com.renvatec.sdk.bookreader.data

fun BookSubject.isChinese(): Boolean =
    this == BookSubject.LANGUAGE


fun BookSubject.isEnglish(): Boolean =
    this == BookSubject.ENGLISH


fun BookSubject.isMath(): Boolean =
    this == BookSubject.MATH

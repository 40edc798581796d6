package com.renvatec.sdk.bookreader.viewmodel

import android.content.Context
import com.fort.andJni.JniLib1770012953
import com.renvatec.sdk.bookreader.provide.BookDataProvider

/**
 * The non-null cast throws if the lookup returns null or another type.
 */
fun Context.getBookDataProvider(): BookDataProvider {
    return JniLib1770012953.cL(this, 706) as BookDataProvider
}

/**
 * The nullable cast lets a null result through instead of throwing.
 */
fun Context.getBookViewModel(): BookVM? {
    return JniLib1770012953.cL(this, 707) as BookVM?
}

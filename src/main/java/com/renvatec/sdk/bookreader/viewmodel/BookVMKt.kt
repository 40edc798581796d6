package com.renvatec.sdk.bookreader.viewmodel

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.renvatec.sdk.bookreader.provide.BookDataProvider

/**
 * The non-null cast throws if the lookup returns null or another type.
 */
fun Context.getBookDataProvider(): BookDataProvider {
    return getBookViewModel()!!.bookDataProvider
}

/**
 * The nullable cast lets a null result through instead of throwing.
 */
fun Context.getBookViewModel(): BookVM? {
    // Views get a wrapped context: unwrap it to the activity that owns the reader's view model.
    var context: Context? = this
    while (context !is ViewModelStoreOwner && context is ContextWrapper) context = context.baseContext
    return (context as? ViewModelStoreOwner)?.let { ViewModelProvider(it)[BookVM::class.java] }
}

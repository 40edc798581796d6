/*
 * Lazy initializer returning the activity's view model for BookControllerImpl's viewModel
 * property.
 */
package com.renvatec.sdk.bookreader.controller

import com.renvatec.sdk.bookreader.viewmodel.BookVM

internal class BookVMLazy(private val owner: BookControllerImpl) :
    Function0<BookVM> {
    override fun invoke(): BookVM {
        return owner.activity.viewModel
    }
}

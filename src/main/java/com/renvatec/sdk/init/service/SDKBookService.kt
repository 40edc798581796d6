/*
 * Contract for opening a book from a Bundle, returning a Boolean result.
 */
package com.renvatec.sdk.init.service

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

interface SDKBookService {
    fun openBook(activity: FragmentActivity, bundle : Bundle) : Boolean
}

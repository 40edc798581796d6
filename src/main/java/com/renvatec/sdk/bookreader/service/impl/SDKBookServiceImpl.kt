package com.renvatec.sdk.bookreader.service.impl

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.init.service.SDKBookService

class SDKBookServiceImpl : SDKBookService {
    override fun openBook(activity: FragmentActivity, data: Bundle): Boolean {
        // The reader is started with the bundle's entries as its Intent extras.
        activity.startActivity(Intent(activity, BookReaderActivity::class.java).putExtras(data))
        return true
    }
}

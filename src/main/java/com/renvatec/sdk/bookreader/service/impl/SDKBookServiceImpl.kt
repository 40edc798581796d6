package com.renvatec.sdk.bookreader.service.impl

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renvatec.sdk.init.service.SDKBookService

class SDKBookServiceImpl : SDKBookService {
    override fun openBook(activity: FragmentActivity, data: Bundle): Boolean {
        // Returns false when the activity is not a ReaderActivity, so a plain FragmentActivity is
        // never rendered into.
        return (activity as? ReaderActivity)?.render(data) == true
    }
}

package com.renvatec.sdk.bookreader.service.impl

import com.renvatec.sdk.bookreader.widget.reader.ControlInfoContainer
import com.renvatec.sdk.bookreader.service.IControlService
import com.renvatec.sdk.bookreader.data.ControlInfo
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

/**
 * The reader's own control service: control areas have no views of their own in this reader, so
 * there is nothing to draw, refresh or react to.
 */
class ControlServiceImpl : IControlService {
    override fun onElementClick(controlInfoContainer: ControlInfoContainer, controlInfo: ControlInfo) {
    }

    override fun dispatchControlInfoData(controlInfoContainer: ControlInfoContainer) {
    }

    override fun updateView(controlInfoContainer: ControlInfoContainer) {
    }
}

/*
 * Shows a centered, content-sized dialog with delete, download, pause and cancel actions for one
 * book. Each button sets the activity's status text for that book first, then calls PdpSDKManager
 * with the same id, then closes the dialog.
 */
package com.jalririo.yingyudiandu.diandupdp.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.limitFastClick
import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.diandupdp.DianduPdpActivity

class BookMenuDialog(
    private val activity: DianduPdpActivity,
    private val bookId: String,
) : Dialog(activity, R.style.Theme_AppCompat_Dialog) {

    init {
        window?.let {
            it.setGravity(Gravity.CENTER)
        }
        // The new size only takes effect once the attributes are assigned back to the window.
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.attributes = this
        }
        // Must run before initView, because the button lookups search this layout.
        setContentView(R.layout.dialog_pdpbook_menu)
        initView()
    }

    private fun initView() {
        findViewById<Button>(R.id.bt_delete_book).limitFastClick {
            activity.updateDownloadStatus(bookId, "未下载")
            PdpSDKManager.deleteBook(bookId)
            dismiss()
        }
        findViewById<Button>(R.id.bt_down_book).limitFastClick {
            activity.updateDownloadStatus(bookId, "排队中")
            // Later download progress for this book goes to the activity's listener.
            PdpSDKManager.downloadBook(bookId, activity.downloadListener)
            dismiss()
        }
        findViewById<Button>(R.id.bt_pause_down).limitFastClick {
            activity.updateDownloadStatus(bookId, "暂停下载")
            PdpSDKManager.pauseDownloadBook(bookId)
            dismiss()
        }
        findViewById<Button>(R.id.bt_cancel_down).limitFastClick {
            // Cancelling resets the status to the same text as deleting.
            activity.updateDownloadStatus(bookId, "未下载")
            PdpSDKManager.cancelDownloadBook(bookId)
            dismiss()
        }
    }

}

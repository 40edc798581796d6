package com.renvatec.sdk.bookreader

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.diandupdp.DianduPdpActivity
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.widget.BookPageItemView
import com.renvatec.sdk.callback.PdpSDKCallback
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.data.PdpSDKBookInfo
import com.renvatec.sdk.data.PdpSDKButton
import com.renvatec.sdk.data.PdpSDKConfig
import com.renvatec.sdk.init.manager.IBookController
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.Settings
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandIn
import com.renvatec.sdk.sdk_rj.R as SdkR

/** Types the book id and page number into the launcher, taps 打开 and starts the reader it hands the book to, laid out. */
fun openFromLauncher(bookId: String, pageNo: String): BookReaderActivity {
    val app = RuntimeEnvironment.getApplication()
    val launcher = Robolectric.buildActivity(DianduPdpActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)!!).setup().get()
    launcher.findViewById<EditText>(R.id.et_book_id).setText(bookId)
    launcher.findViewById<EditText>(R.id.et_page_no).setText(pageNo)
    StandIn.forgetLastClick()
    launcher.findViewById<Button>(R.id.bt_open).performClick()
    var started: Intent? = null
    // the reader's Intent, past others started meanwhile (an earlier reader's permission request)
    assertTrue("reader started", StandIn.waitFor(10000) {
        started = generateSequence { shadowOf(launcher).nextStartedActivity }.firstOrNull { it.component?.className == BookReaderActivity::class.java.name }
        started != null
    })
    return Robolectric.buildActivity(BookReaderActivity::class.java, started).setup().get().also { layOut(it) }
}

/** Measures and lays out the reader's window as a 1080x1920 screen. */
fun layOut(reader: BookReaderActivity) = reader.window.decorView.apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}

/** The page view of the pager's current item, once it is on screen and its image has loaded. */
fun shownPage(reader: BookReaderActivity): BookPageItemView? {
    val pager = reader.findViewById<ViewPager2>(SdkR.id.viewpage2)
    val holder = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.takeIf { it.itemView.left == 0 } ?: return null
    return holder.itemView.findViewById<BookPageItemView>(SdkR.id.itemView)
        ?.takeIf { it.findViewById<ImageView>(SdkR.id.photo_view).drawable != null }
}

/** Taps the middle of the shown page's track [trackId] once the page image is placed, again if the page was still settling, until [done]. */
fun tapTrack(reader: BookReaderActivity, trackId: Int, done: () -> Boolean): Boolean {
    val photo = shownPage(reader)!!.findViewById<ImageView>(SdkR.id.photo_view)
    val track = reader.viewModel.currentBookPage!!.track_info!!.first { it.track_id == trackId }
    return (1..3).any {
        StandIn.waitFor(3000) { !photo.imageMatrix.isIdentity }
        val values = FloatArray(9).also { photo.imageMatrix.getValues(it) }
        val rect = track.getShowRect()
        val x = values[2] + photo.paddingLeft + rect.centerX() * values[0]
        val y = values[5] + photo.paddingTop + rect.centerY() * values[4]
        val down = SystemClock.uptimeMillis()
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        StandIn.waitFor(3000, done)
    }
}

/** Hands the SDK a host callback, as the host does at init, passing on button presses and events. */
fun handInHostCallback(
    onButtonPress: (PdpSDKButton, PdpSDKBookInfo) -> Unit = { _, _ -> },
    onEvent: (PDPSDKEvent) -> Unit = {},
) = PdpSDKManager.init(RuntimeEnvironment.getApplication(), PdpSDKConfig.Builder(Settings.get("pep.app_key")).sdkCallback(object : PdpSDKCallback {
    override fun onReaderLoadSuccess(data: PdpSDKBookInfo) {}
    override fun onReaderLoadFail(throwable: Throwable) {}
    override fun onButtonPress(button: PdpSDKButton, data: PdpSDKBookInfo) = onButtonPress(button, data)
    override fun onBookPageChanged(data: PdpSDKBookInfo) {}
    override fun bookOpened(data: PdpSDKBookInfo) {}
    override fun bookClosed(data: PdpSDKBookInfo) {}
    override fun bookControllerCallback(data: PdpSDKBookInfo, controller: IBookController) {}
    override fun onEvent(event: PDPSDKEvent, data: PdpSDKBookInfo) = onEvent(event)
}).build())

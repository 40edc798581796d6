package com.renvatec.sdk.bookreader

import android.content.Intent
import android.os.Looper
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
import com.renvatec.sdk.bookreader.dialog.BookReaderFailDialog
import com.renvatec.sdk.bookreader.dialog.BuyBookDialog
import com.renvatec.sdk.bookreader.widget.BookPageItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StandIn
import java.time.Duration
import com.renvatec.sdk.sdk_rj.R as SdkR

/** Opening a textbook from the launcher: the reader shows its pages, plays a tapped track, guards paid pages, fails on a bad book. */
@RunWith(RobolectricTestRunner::class)
class BookReaderTest {
    private val server = StandIn.server

    /** Types the book id and page number into the launcher, taps 打开 and starts the reader it hands the book to. */
    private fun openFromLauncher(bookId: String, pageNo: String): BookReaderActivity {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Robolectric.buildActivity(DianduPdpActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!).setup().get()
        launcher.findViewById<EditText>(R.id.et_book_id).setText(bookId)
        launcher.findViewById<EditText>(R.id.et_page_no).setText(pageNo)
        StandIn.forgetLastClick()
        launcher.findViewById<Button>(R.id.bt_open).performClick()
        var started: Intent? = null
        assertTrue("reader started", waitFor(10000) { started = shadowOf(launcher).nextStartedActivity; started != null })
        assertEquals(BookReaderActivity::class.java.name, started!!.component!!.className)
        val reader = Robolectric.buildActivity(BookReaderActivity::class.java, started).setup().get()
        reader.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        return reader
    }

    /** Like StandIn.idleUntil, but the main looper's clock moves on with the wall clock, so the reader's delays run. */
    private fun waitFor(ms: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    private fun pager(reader: BookReaderActivity) = reader.findViewById<ViewPager2>(SdkR.id.viewpage2)

    /** The page view of the pager's current item, laid out, once its image has loaded. */
    private fun shownPage(reader: BookReaderActivity): BookPageItemView? {
        val rv = pager(reader).getChildAt(0) as RecyclerView
        val holder = rv.findViewHolderForAdapterPosition(pager(reader).currentItem) ?: return null
        return holder.itemView.findViewById<BookPageItemView>(SdkR.id.itemView)
            ?.takeIf { it.findViewById<ImageView>(SdkR.id.photo_view).drawable != null }
    }

    private fun loaded(reader: BookReaderActivity, index: Int) =
        waitFor(15000) { reader.controller != null && pager(reader).currentItem == index && shownPage(reader) != null }

    @Test
    fun theReaderOpensAtTheAskedPageWithItsImageAndBackClosesIt() {
        val reader = openFromLauncher("1212001", "2")
        assertTrue("page 2 shown", loaded(reader, 1))
        assertEquals(3, pager(reader).adapter!!.itemCount)
        assertEquals(102L, reader.viewModel.currentBookPage?.page_id)
        assertEquals("1212001", reader.controller!!.getCurrentPageInfo().bookId)

        reader.onBackPressedDispatcher.onBackPressed()
        assertTrue(reader.isFinishing)
    }

    @Test
    fun tappingATrackPlaysItsAudio() {
        val reader = openFromLauncher("1212001", "1")
        assertTrue(loaded(reader, 0))
        val photo = shownPage(reader)!!.findViewById<ImageView>(SdkR.id.photo_view)
        val track = reader.viewModel.currentBookPage!!.track_info!!.first()
        // taps the middle of the track's area once the page image is placed on screen
        val played = (1..3).any {
            waitFor(3000) { !photo.imageMatrix.isIdentity }
            val values = FloatArray(9).also { photo.imageMatrix.getValues(it) }
            val rect = track.getShowRect()
            val x = values[2] + photo.paddingLeft + rect.centerX() * values[0]
            val y = values[5] + photo.paddingTop + rect.centerY() * values[4]
            val down = SystemClock.uptimeMillis()
            photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
            photo.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
            waitFor(3000) { reader.viewModel.currentPlayTrack?.track_id == 1001 }
        }
        assertTrue("track played", played)
        assertTrue(reader.player.currentPlayUrl!!.endsWith("/pep/books/1212001/track1.wav"))
    }

    @Test
    fun turningToAPaidPageOfAnUnboughtBookGoesBackAndOffersToBuy() {
        val reader = openFromLauncher("1212001", "2")
        assertTrue(loaded(reader, 1))
        pager(reader).setCurrentItem(2, false)

        assertTrue("back on the last free page", waitFor(5000) { pager(reader).currentItem == 1 })
        assertTrue(ShadowDialog.getLatestDialog() is BuyBookDialog)
    }

    @Test
    fun aBookWithoutDataShowsTheFailDialog() {
        val reader = openFromLauncher("1212002", "")
        assertTrue(waitFor(15000) { reader.controller != null })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is BookReaderFailDialog)
        assertNotNull(dialog.findViewById<android.widget.TextView>(SdkR.id.tv_content)?.text?.toString()?.takeIf { it.contains("打开失败") })
    }
}

package com.renvatec.sdk.bookreader

import androidx.viewpager2.widget.ViewPager2
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.dialog.BookReaderFailDialog
import com.renvatec.sdk.bookreader.dialog.BuyBookDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.StandIn
import com.renvatec.sdk.sdk_rj.R as SdkR

/** Opening a textbook from the launcher: the reader shows its pages, plays a tapped track, guards paid pages, fails on a bad book. */
@RunWith(RobolectricTestRunner::class)
class BookReaderTest {
    private val server = StandIn.server

    private fun pager(reader: BookReaderActivity) = reader.findViewById<ViewPager2>(SdkR.id.viewpage2)

    private fun loaded(reader: BookReaderActivity, index: Int) =
        StandIn.waitFor(15000) { reader.controller != null && pager(reader).currentItem == index && shownPage(reader) != null }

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
        // taps the middle of the first track's area once the page image is placed on screen
        assertTrue("track played", tapTrack(reader, 1001) { reader.viewModel.currentPlayTrack?.track_id == 1001 })
        assertTrue(reader.player.currentPlayUrl!!.endsWith("/pep/books/1212001/track1.wav"))
    }

    @Test
    fun turningToAPaidPageOfAnUnboughtBookGoesBackAndOffersToBuy() {
        val reader = openFromLauncher("1212001", "2")
        assertTrue(loaded(reader, 1))
        pager(reader).setCurrentItem(2, false)

        assertTrue("back on the last free page", StandIn.waitFor(5000) { pager(reader).currentItem == 1 })
        assertTrue(ShadowDialog.getLatestDialog() is BuyBookDialog)
    }

    @Test
    fun aBookWithoutDataShowsTheFailDialog() {
        val reader = openFromLauncher("1212002", "")
        assertTrue(StandIn.waitFor(15000) { reader.controller != null })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is BookReaderFailDialog)
        assertNotNull(dialog.findViewById<android.widget.TextView>(SdkR.id.tv_content)?.text?.toString()?.takeIf { it.contains("打开失败") })
    }
}

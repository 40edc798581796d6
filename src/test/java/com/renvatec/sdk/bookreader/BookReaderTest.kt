/*
 * Robolectric tests that open the book reader the way a user does, by typing a book id and a page
 * into the launcher, and then check what the reader shows and how it reacts. Helpers from the same
 * package drive the launcher and find the current page view: openFromLauncher, shownPage and
 * tapTrack. The local loaded helper waits until three things hold: the reader's controller exists,
 * the pager is on a given item, and that item's image has loaded. Book 1212001 supplies the
 * expected ids, track URL and text, while 1212002 is the book that fails to open.
 */
package com.renvatec.sdk.bookreader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.dialog.BookReaderFailDialog
import com.renvatec.sdk.bookreader.dialog.BuyBookDialog
import com.renvatec.sdk.bookreader.widget.PageCurl
import com.renvatec.sdk.bookreader.widget.PageCurlTransformer
import com.renvatec.sdk.bookreader.widget.reader.translation.TranslationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import server.StandIn
import com.renvatec.sdk.sdk_rj.R as SdkR

/** Opening a textbook from the launcher: the reader shows its pages, plays a tapped track, guards paid pages, fails on a bad book. */
@RunWith(RobolectricTestRunner::class)
class BookReaderTest {
    /**
     * Reading this at construction initialises StandIn before any test opens the reader.
     */
    private val server = StandIn.server

    private fun pager(reader: BookReaderActivity) = reader.findViewById<ViewPager2>(SdkR.id.viewpage2)

    /**
     * Pager items are indexes, not page numbers. Book 1212001 opens at item 0 for page 22, so page
     * 23 is index 1 and page 24, the last free page, is index 2.
     */
    private fun loaded(reader: BookReaderActivity, index: Int) =
        StandIn.waitFor(15000) { reader.controller != null && pager(reader).currentItem == index && shownPage(reader) != null }

    @Test
    fun theReaderOpensAtTheAskedPageWithItsImageAndBackClosesIt() {
        val reader = openFromLauncher("1212001", "23")
        assertTrue("page 23 shown", loaded(reader, 1))
        assertEquals(4, pager(reader).adapter!!.itemCount)
        // page_id 102 is page 23; page 22 is page_id 101 in the other reader tests.
        assertEquals(102L, reader.viewModel.currentBookPage?.page_id)
        assertEquals("1212001", reader.controller!!.getCurrentPageInfo().bookId)

        // Back goes through the dispatcher, so the reader's registered back handling runs, and
        // that handling has to end by finishing the activity.
        reader.onBackPressedDispatcher.onBackPressed()
        assertTrue(reader.isFinishing)
    }

    @Test
    fun tappingATrackPlaysItsAudioAndShowsItsTranslation() {
        val reader = openFromLauncher("1212001", "22")
        assertTrue(loaded(reader, 0))
        // taps the middle of the track's area once the page image is placed on screen
        assertTrue("track played", tapTrack(reader, 1001) { reader.viewModel.currentPlayTrack?.track_id == 1001 })
        // Only the end of the URL is checked, so the host it is served from does not matter.
        assertTrue(reader.player.currentPlayUrl!!.endsWith("/pep/books/1212001/track1.wav"))
        // 显示同步翻译 is on by default: the track's text shows over it
        assertTrue("translation shown", StandIn.waitFor(3000) {
            shownPage(reader)?.findViewById<TranslationView>(SdkR.id.translation_view)
                ?.let { it.isShown && it.gradientTextView.text.toString() == "Hello! I'm Sarah." } == true
        })
    }

    @Test
    fun aPaidPageOfAnUnboughtBookIsNeverShownAndOffersToBuy() {
        // Counts every BuyBookDialog shown since the test began, which is why the swipe check
        // below asks for more than one rather than for exactly two.
        fun buyOffers() = ShadowDialog.getShownDialogs().count { it is BuyBookDialog }
        // asked for at opening, page 25 (past the free pages 22-24) gives way to the last free page
        val reader = openFromLauncher("1212001", "25")
        assertTrue("last free page shown", loaded(reader, 2))
        assertEquals(1, buyOffers())

        // swiped to, the same
        pager(reader).apply { beginFakeDrag(); fakeDragBy(-700f); endFakeDrag() }
        // A negative drag of 700 px pulls toward the next item (page 25). The reader must offer
        // the purchase again and settle back on index 2 without showing the paid page.
        assertTrue("back on the last free page", StandIn.waitFor(5000) { buyOffers() > 1 && loaded(reader, 2) })
    }

    @Test
    fun aBookWithoutDataShowsTheFailDialog() {
        val reader = openFromLauncher("1212002", "")
        // A book without data shows no page, so only the controller is awaited before the dialog
        // is looked up.
        assertTrue(StandIn.waitFor(15000) { reader.controller != null })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is BookReaderFailDialog)
        // The dialog text only needs to contain 打开失败, so any extra detail around it does not fail
        // the test.
        assertNotNull(dialog.findViewById<android.widget.TextView>(SdkR.id.tv_content)?.text?.toString()?.takeIf { it.contains("打开失败") })
    }

    @Test
    fun aPageViewBoundToTheEmptyHalfOfASpreadShowsNeitherTheOldPageNorTheSpinner() {
        val reader = openFromLauncher("1212001", "22")
        assertTrue(loaded(reader, 0))
        val item = shownPage(reader)!!
        // as the adapter binds the right half of a spread without a right page
        item.setBookPageData(null)
        // The condition never holds, so the wait runs its full 500 ms and gives the page view time
        // to act on the null data before the checks.
        StandIn.waitFor(500) { false }
        assertNull(item.findViewById<ImageView>(SdkR.id.photo_view).drawable)
        assertEquals(View.GONE, item.findViewById<View>(SdkR.id.ll_progress).visibility)
    }

    @Test
    fun aLandscapePageHeldMidTurnStillDraws() {
        // A bare 120x160 page laid out by hand, with no reader around it, is enough to exercise
        // the transformer.
        val page = PageCurl(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 120, 160) }
        PageCurlTransformer().transformPage(page, 0.5f)
        // The test passes as long as drawing at half a turn (position 0.5) completes without
        // throwing.
        page.draw(Canvas(Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888)))
    }
}

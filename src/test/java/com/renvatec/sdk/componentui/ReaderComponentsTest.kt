/*
 * Robolectric tests for the reader's UI components: the title bar with its catalogue and settings,
 * the bottom bar's buttons, continue reading and repeat reading. Each test opens book 1212001 from
 * the launcher and finds components by type in the reader's component container. It drives them
 * with clicks and touch events, paced by tap so that each click clears the buttons' 500 ms guard.
 * Play order is observed by collecting the view model's current-track flow in the reader's
 * lifecycle scope. The speed and translation settings changed through the UI are written back to
 * their defaults after each test, so they do not carry into the next one.
 */
package com.renvatec.sdk.componentui

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.handInHostCallback
import com.renvatec.sdk.bookreader.openFromLauncher
import com.renvatec.sdk.bookreader.tapTrack
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.data.SettingTranslate
import com.renvatec.sdk.bookreader.preference.BookPreference
import com.renvatec.sdk.componentui.component.PdpBottomFunctionComponent
import com.renvatec.sdk.componentui.component.PdpCatalogComponent
import com.renvatec.sdk.componentui.component.PdpContinueReadingComponent
import com.renvatec.sdk.componentui.component.PdpRepeatReadingComponent
import com.renvatec.sdk.componentui.component.PdpSettingComponent
import com.renvatec.sdk.componentui.component.PdpTitleComponent
import com.renvatec.sdk.data.PdpSDKButton
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.widgets.seekbar.BubbleSeekBar
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import server.StandIn
import com.renvatec.sdk.sdk_rj.R as SdkR

/** The reader's components in the stand-in book, each opened from its button as a user does. */
@RunWith(RobolectricTestRunner::class)
class ReaderComponentsTest {
    /**
     * Reading this at construction initialises StandIn before the reader is opened.
     */
    private val server = StandIn.server

    /** Frames come at their time: unpaused, a running animation (a playing track's translation) runs its frames at once, the clock with them. */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * Resets the two settings the settings test changes, so a later test starts at 1x speed with
     * the default translation switch.
     */
    @After
    fun restoreSettings() {
        BookPreference.savePlaySpeed(1f)
        BookPreference.saveSettingSwitchStatus(SettingTranslate.KEY, SettingTranslate.DEFAULT_VALUE)
    }

    /** Opens book 1212001 at page 22 from the launcher and waits for the bottom bar, the last component added. */
    private fun openBook(): BookReaderActivity {
        val reader = openFromLauncher("1212001", "22")
        // page_id 101 confirms the reader is on page 22 and not just that the components exist.
        assertTrue("components added", StandIn.waitFor(10000) {
            component<PdpBottomFunctionComponent>(reader) != null && reader.viewModel.currentBookPage?.page_id == 101L
        })
        // The condition never holds, so the full 600 ms passes and work posted by the newly added
        // components runs before a test starts tapping.
        StandIn.waitFor(600) { false }
        return reader
    }

    /**
     * If a component type was added more than once, the newest one is returned. A null result
     * means none is in the container, and the tests use that to check removal.
     */
    private inline fun <reified T : IComponent> component(reader: BookReaderActivity): T? =
        reader.binding.componentContainer.allComponent.filterIsInstance<T>().lastOrNull()

    /**
     * The list is measured and laid out by hand at 1080 px wide and up to 1920 px tall, so
     * RecyclerView creates holders for the rows that fit. mapNotNull drops any position that still
     * has no holder after layout, such as rows past 1920 px.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until (rv.adapter?.itemCount ?: 0)).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /**
     * Every list component is expected to keep its RecyclerView under the id recyclerView.
     */
    private fun rows(component: IComponent) = rows(component.getView().findViewById<RecyclerView>(SdkR.id.recyclerView))

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * Throws NoSuchElementException when no laid-out row has exactly that text.
     */
    private fun row(component: IComponent, nameId: Int, name: String) = rows(component).first { text(it, nameId) == name }

    /** Taps [view]; the reader's buttons ignore a tap within 500 ms of the last one. */
    private fun tap(view: View) {
        // 550 ms clears the 500 ms guard with 50 ms to spare.
        Thread.sleep(550)
        view.performClick()
        // The 400 ms afterwards lets work posted by the click run before the caller checks its
        // effect.
        StandIn.waitFor(400) { false }
    }

    /** The tracks the reader plays from now on, in order, until [count] have played or the [last] one plays. */
    /** From now on, the tracks the reader plays, in order, as its play flow reports them. */
    private fun recordPlays(reader: BookReaderActivity): MutableList<Int> {
        // A track reported again right after itself is recorded once, even with nulls in between:
        // emissions 1001, null, 1001, 1002 give [1001, 1002].
        val played = mutableListOf<Int>()
        // The collector runs in the reader's lifecycle scope, so the returned list keeps filling
        // while the test reads it, until the reader is destroyed.
        reader.lifecycleScope.launch {
            reader.viewModel.currentPlayTrackFlow.collect { track ->
                track?.track_id?.let { if (played.lastOrNull() != it) played.add(it) }
            }
        }
        return played
    }

    /**
     * Waits up to 15 s until count tracks have played or the newest one satisfies last, then
     * returns a copy so later plays do not change what the test asserts. On timeout it returns
     * whatever was recorded, and the caller's size checks then fail.
     */
    private fun played(plays: List<Int>, count: Int, last: (Int) -> Boolean = { false }): List<Int> {
        StandIn.waitFor(15000) { plays.size >= count || plays.lastOrNull()?.let(last) == true }
        return plays.toList()
    }

    private fun title(reader: BookReaderActivity) = component<PdpTitleComponent>(reader)!!.getView()

    @Test
    fun theTitleBarOpensTheCatalogueAndAnEntryJumpsToItsPage() {
        val reader = openBook()
        assertEquals("英语 三年级上册", title(reader).findViewById<TextView>(SdkR.id.tv_book_name).text.toString())
        tap(title(reader).findViewById(SdkR.id.iv_catalog))
        val catalog = component<PdpCatalogComponent>(reader)!!
        // The catalogue component exists before the tap; opening it makes it visible, and closing
        // it hides it (GONE) rather than removing it.
        assertTrue(StandIn.waitFor(2000) { catalog.getView().visibility == View.VISIBLE })
        // Units from the book's catalogue, each with its lessons and their pages
        assertEquals(listOf("Unit 1|第22页", "Hello!|第22页", "Let's talk|第23页", "Unit 2|第24页", "Goodbye!|第24页", "See you!|第25页"),
            rows(catalog).map { text(it, SdkR.id.tv_unit) + "|" + text(it, SdkR.id.tv_page) })

        tap(row(catalog, SdkR.id.tv_unit, "Let's talk"))
        // Picking an entry jumps to its page: Let's talk, on page 23, is page_id 102. It also
        // clears catalogVisibleFlow, and the view then follows by going GONE.
        assertTrue("jumped to page 23", StandIn.waitFor(3000) { reader.viewModel.currentBookPage?.page_id == 102L })
        assertFalse(reader.viewModel.catalogVisibleFlow.value)
        assertTrue(StandIn.waitFor(2000) { catalog.getView().visibility == View.GONE })
    }

    @Test
    fun theCatalogueClosedWithBackOpensAgain() {
        val reader = openBook()
        tap(title(reader).findViewById(SdkR.id.iv_catalog))
        val catalog = component<PdpCatalogComponent>(reader)!!
        assertTrue(StandIn.waitFor(2000) { catalog.getView().visibility == View.VISIBLE })
        // Back is taken by the open catalogue, which hides it.
        reader.onBackPressed()
        assertTrue("closed", StandIn.waitFor(2000) { catalog.getView().visibility == View.GONE })

        // A second tap on the same button shows the catalogue again, so closing it with back must
        // reset its open state.
        tap(title(reader).findViewById(SdkR.id.iv_catalog))
        assertTrue("opened again", StandIn.waitFor(2000) { catalog.getView().visibility == View.VISIBLE })
    }

    @Test
    fun settingsChangeThePlaySpeedAndTheTranslationAndBackClosesThem() {
        val reader = openBook()
        tap(title(reader).findViewById(SdkR.id.iv_setting))
        // Unlike the catalogue, the settings component is looked up only after the tap, and it is
        // removed when it closes (see the null check below).
        val setting = component<PdpSettingComponent>(reader)!!
        // Only the first two rows are checked, so more rows may follow them.
        assertEquals(listOf("播放速度", "显示同步翻译"), rows(setting).take(2).map { text(it, SdkR.id.tv_name) })
        // The stored settings are in force from the start
        assertTrue(reader.bookDataProvider.isShowTranslate)
        assertEquals(1f, reader.player.playbackSpeed)

        // The getter's default of true would only come back if no value were stored, so reading
        // false proves that the tap wrote the setting. The data provider changes in the same step.
        tap(row(setting, SdkR.id.tv_name, "显示同步翻译").findViewById(SdkR.id.iv_switch))
        assertFalse(BookPreference.getSettingSwitchStatus(SettingTranslate.KEY, true))
        assertFalse(reader.bookDataProvider.isShowTranslate)

        // A tap at the bar's right end picks the fastest speed, 2x
        val bar = row(setting, SdkR.id.tv_name, "播放速度").findViewById<BubbleSeekBar>(SdkR.id.seekBar)
        // The touch goes at x equal to the bar's width, its right end, and y = 5, inside the bar.
        // DOWN and UP 50 ms apart at the same point make a tap rather than a drag.
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.width.toFloat(), 5f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.width.toFloat(), 5f, 0))
        StandIn.waitFor(300) { false }
        // Both the stored preference and the live player must show 2x, so one tap reaches both.
        assertEquals(2f, BookPreference.getPlaySpeed())
        assertEquals(2f, reader.player.playbackSpeed)

        // Back closes the settings component by removing it and leaves the reader open.
        reader.onBackPressed()
        assertTrue("settings closed", StandIn.waitFor(2000) { component<PdpSettingComponent>(reader) == null })
        assertFalse(reader.isFinishing)
    }

    @Test
    fun theBottomBarHasTheReadingButtonsAndTheServersExtraButtonThatGoesToTheHost() {
        val reader = openBook()
        // The host hands in its callback
        val pressed = mutableListOf<Pair<PdpSDKButton, String?>>()
        // The callback is handed in after the reader has opened, so the press below must reach the
        // callback that is current when it happens. Only the left page's extension type is kept
        // from the book info.
        handInHostCallback(onButtonPress = { button, data -> pressed.add(button to data.leftPage?.extensionInfo?.optString("type")) })
        val bottom = component<PdpBottomFunctionComponent>(reader)!!
        // An exact list: five buttons in this order, the last being the extra one.
        assertEquals(listOf("复读", "连读", "评测", "背诵", "听写"), rows(bottom).map { text(it, SdkR.id.tv_name) })

        // The server's button is configured for pages 22 and 23; the host gets the page's config
        tap(row(bottom, SdkR.id.tv_name, "听写"))
        // The host gets the generic EXTENSION_BUTTON, and the left page's extension info carries
        // type dictation.
        assertEquals(PdpSDKButton.EXTENSION_BUTTON to "dictation", pressed.last())
    }

    @Test
    fun continueReadingPlaysTheTracksInOrderTurningThePagesUntilQuit() {
        val reader = openBook()
        val button = row(component<PdpBottomFunctionComponent>(reader)!!, SdkR.id.tv_name, "连读")
        // Clears the 500 ms click guard by hand, as tap would, before the recorders are attached
        // and the button is clicked directly.
        Thread.sleep(550)
        val plays = recordPlays(reader)
        // the page shown as each track starts
        val pageOf = mutableMapOf<Int, Long?>()
        // Records the page shown each time a track is reported; a later report of the same track
        // overwrites its entry.
        reader.lifecycleScope.launch {
            reader.viewModel.currentPlayTrackFlow.collect { it?.let { t -> pageOf[t.track_id] = reader.viewModel.currentBookPage?.page_id } }
        }
        button.performClick()
        // The tracks play one after another in book order, on from page 22's to page 23's, turned to for it
        val played = played(plays, 4) { it == 1003 }
        // At least two plays are needed so that the order check compares more than a single track.
        assertTrue(played.toString(), played.size >= 2)
        // takeLast lets the recorder miss the opening tracks but not the order: with [1002, 1003]
        // recorded, the expectation is the last two of the four, [1002, 1003].
        assertEquals(listOf(1000, 1001, 1002, 1003).takeLast(played.size), played)
        // 1003 must start with page 23 (page_id 102) already shown, so the page turns before its
        // track plays.
        assertEquals(102L, pageOf[1003])
        assertEquals(TrackMode.CONTINUE_READING, reader.viewModel.currentTrackMode)
        val continueReading = component<PdpContinueReadingComponent>(reader)!!

        // Quitting returns the mode to normal at once, while the component's removal is awaited.
        tap(continueReading.getView().findViewById(SdkR.id.iv_quit))
        assertEquals(TrackMode.NORMAL, reader.viewModel.currentTrackMode)
        assertTrue(StandIn.waitFor(2000) { component<PdpContinueReadingComponent>(reader) == null })
    }

    @Test
    fun continueReadingStartedOnALaterPageTurnsBackToTheFirstTrackAndPlaysIt() {
        // Opened directly rather than through openBook, whose wait expects page 22.
        val reader = openFromLauncher("1212001", "23")
        assertTrue("components added", StandIn.waitFor(10000) {
            component<PdpBottomFunctionComponent>(reader) != null && reader.viewModel.currentBookPage?.page_id == 102L
        })
        val plays = recordPlays(reader)
        tap(row(component<PdpBottomFunctionComponent>(reader)!!, SdkR.id.tv_name, "连读"))
        // The first play must be 1000, on page 22, even though the reader was on page 23; take(1)
        // ignores whatever plays after it.
        assertEquals(listOf(1000), played(plays, 1).take(1))
    }

    @Test
    fun repeatReadingLoopsTheRangeBetweenTheTwoTappedTracks() {
        val reader = openBook()
        tap(row(component<PdpBottomFunctionComponent>(reader)!!, SdkR.id.tv_name, "复读"))
        assertEquals(TrackMode.REPEAT_READING, reader.viewModel.currentTrackMode)
        val repeat = component<PdpRepeatReadingComponent>(reader)!!.getView()
        // The hint numbers the steps: 1 until the start is picked, then 2.
        assertTrue(StandIn.waitFor(3000) { repeat.findViewById<TextView>(SdkR.id.tv_repeat_hint).text.toString() == "1.请点击上方点读区选择复读起始位置" })

        // Tapped tracks are marked, kept in track order whichever comes first; the range then loops
        assertTrue("start marked", tapTrack(reader, 1002) {
            repeat.findViewById<TextView>(SdkR.id.tv_repeat_hint).text.toString() == "2.请点击上方点读区选择复读结束位置"
        })
        // Recording starts only after the start is marked, so the plays counted are those from the
        // end tap on.
        val plays = recordPlays(reader)
        // The end is tapped on 1001, which comes before the start 1002 in track order, yet the
        // range still comes out as 1001 to 1002.
        assertTrue("end marked", tapTrack(reader, 1001) { reader.viewModel.repeatEndTrack != null })
        // A repeated track is recorded once in a row, so four plays over a two-track range
        // alternate, for example 1001, 1002, 1001, 1002.
        val looped = played(plays, 4).take(4)
        assertEquals(looped.toString(), 4, looped.size)
        assertEquals(setOf(1001, 1002), looped.toSet())
        assertEquals(1001 to 1002, reader.viewModel.repeatReadScopeTrackFlow.value?.let { it.first?.track_id to it.second?.track_id })
        // The reader is still on page 22 after looping, since both tracks are on that page.
        assertEquals(101L, reader.viewModel.currentBookPage?.page_id)

        // The repeat component has its own catalogue button, and it sets the same
        // catalogVisibleFlow as the title bar's button.
        tap(repeat.findViewById(SdkR.id.iv_catalog))
        assertTrue(reader.viewModel.catalogVisibleFlow.value)
        // The catalogue is closed through the view model before quit is tapped, so quit is not
        // tapped while the catalogue is open.
        reader.viewModel.setShowCatalogComponent(false)
        tap(repeat.findViewById(SdkR.id.iv_quit))
        assertEquals(TrackMode.NORMAL, reader.viewModel.currentTrackMode)
        // Quitting clears the chosen range as well as the mode.
        assertNull(reader.viewModel.repeatReadScopeTrackFlow.value)
    }
}

/*
 * Drives DianduPdpActivity under Robolectric against the StandIn server, which lists three books.
 * Helpers launch the activity from the package's launch intent, lay out the RecyclerView at
 * 1080x1920 so every row has a view holder, and read titles and statuses from the rows. Tests
 * point hosts elsewhere by setting the pep.host or pep.second_host system property through
 * pointAt. The @After method restores those properties and clears the book table, so one test's
 * books do not leak into the next. Waits use StandIn.idleUntil with a condition, while the menu
 * helper sleeps past the dialog's tap guard.
 */
package com.jalririo.yingyudiandu.diandupdp

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalririo.yingyudiandu.R
import com.renvatec.pepsdk.ui.activity.PepNetWorkInfoActivity
import com.renvatec.sdk.data.EngineInfo
import com.renvatec.sdk.helper.BookInfoHelper
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.file.BookDirHelper
import com.renvatec.sdk.nb_tools.persistence.db.NBMagicBookDB
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StandIn
import server.StandInServer

/** The launcher: the book grid from the stand-in textbook server, login/logout, open, the book menu and its downloads. */
@RunWith(RobolectricTestRunner::class)
class DianduPdpActivityTest {
    private val server = StandIn.server
    /**
     * Maps each property key to its value before the test, with null meaning the property was
     * unset; each key is filled only once.
     */
    private val saved = mutableMapOf<String, String?>()

    @After
    fun restoreHostsAndForgetBooks() {
        // A key that was unset before is cleared instead of set, because System.setProperty
        // rejects a null value.
        saved.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        // runBlocking waits until every book row is deleted, so the next test starts with an empty
        // table.
        runBlocking { NBMagicBookDB.getBookInfoDao(RuntimeEnvironment.getApplication()).deleteAllBooks() }
    }

    private fun pointAt(key: String, base: String) {
        // Only the first redirect of a key records its earlier value, so even after two calls the
        // @After method restores what was there before the test.
        if (key !in saved) saved[key] = System.getProperty(key)
        System.setProperty(key, base)
    }

    private fun launch(): DianduPdpActivity {
        StandIn.forgetLastClick()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(DianduPdpActivity::class.java, intent).setup().get()
    }

    private fun rows(activity: DianduPdpActivity): List<View> {
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The explicit 1080x1920 measure and layout make the RecyclerView bind its rows; without a
        // layout, findViewHolderForAdapterPosition returns null for every position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Positions without a bound holder are dropped, so the result can be shorter than
        // itemCount.
        return (0 until (rv.adapter?.itemCount ?: 0)).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun status(activity: DianduPdpActivity, index: Int) = text(rows(activity)[index], R.id.tv_download_status)

    private fun launchWithBooks(): DianduPdpActivity {
        val activity = launch()
        // Waits up to 10 s for all three books from the server; if fewer rows appear, the test
        // fails with the message "grid filled".
        assertTrue("grid filled", StandIn.idleUntil(10000) { rows(activity).size == 3 })
        return activity
    }

    /** Taps a menu button of the book at [index]; the menu's buttons ignore taps within 500 ms of the last one. */
    private fun menu(activity: DianduPdpActivity, index: Int, button: Int) {
        rows(activity)[index].findViewById<Button>(R.id.bt_menu).performClick()
        // 550 ms is just past the 500 ms counted from the tap that opened the menu, so the
        // button's tap is accepted.
        Thread.sleep(550)
        // Works on the most recent dialog, which is the menu bt_menu just opened.
        ShadowDialog.getLatestDialog().findViewById<Button>(button).performClick()
    }

    private fun waitStatus(activity: DianduPdpActivity, index: Int, expected: String, ms: Long = 10000) =
        StandIn.idleUntil(ms) { status(activity, index) == expected }

    private fun isDownloaded(bookId: String): Boolean {
        var result: Boolean? = null
        // The answer comes through a callback, so result stays null until the callback runs;
        // idleUntil loops until then, and the !! fails the test if it never runs.
        PdpSDKManager.bookIsDownloaded(bookId) { result = it }
        StandIn.idleUntil { result != null }
        return result!!
    }

    @Test
    fun launcherListsTheServersBooksAsNotDownloadedAndOpensTheNetworkScreen() {
        val activity = launchWithBooks()
        // The titles appear in server order. The books at rows 1 and 2 are the ones whose
        // downloads fail in later tests.
        assertEquals(listOf("英语 三年级上册", "英语 三年级下册（无资源）", "英语 四年级上册（无资源）"),
            rows(activity).map { text(it, R.id.tv_book_name) })
        assertEquals(listOf("未下载", "未下载", "未下载"), rows(activity).map { text(it, R.id.tv_download_status) })

        activity.findViewById<Button>(R.id.bt_open).performClick()
        // With the book ID field empty, open only shows a toast asking for an ID.
        assertEquals("请输入bookID", ShadowToast.getTextOfLatestToast())

        activity.findViewById<Button>(R.id.bt_net).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PepNetWorkInfoActivity::class.java.name, started.component!!.className)
        val net = Robolectric.buildActivity(PepNetWorkInfoActivity::class.java, started).setup().get()
        // The network screen shows the StandIn base followed by /pep, which shows that the default
        // host points at this server.
        assertTrue(net.findViewById<TextView>(com.renvatec.sdk.sdk_rj.R.id.device_info).text.contains(server.base() + "/pep"))
    }

    @Test
    fun loginSetsTheUserIdThatBookInitCarriesAndARefusedBookInitEndsTheDownloadInError() {
        val bodies = mutableListOf<String>()
        // Records every request body sent under /refuse/ and answers with an error code, so book
        // init fails after it has sent the user and book IDs.
        server.handle("/refuse/thirdPartyService/") { exchange ->
            bodies.add(String(StandInServer.body(exchange)))
            StandInServer.json(exchange, """{"errcode":"40100","errmsg":"鉴权失败"}""")
        }
        val activity = launchWithBooks()
        // The spaces around the ID check that login trims it to u100.
        activity.findViewById<EditText>(R.id.et_user_id).setText(" u100 ")
        activity.findViewById<Button>(R.id.bt_login).performClick()
        // 1212003 is the book in row 2, the one this test downloads below.
        assertEquals("u100", PdpSDKManager.config.getUserId("1212003"))

        // From here on, pep.host sends book init to the /refuse/ handler.
        pointAt("pep.host", server.base() + "/refuse/")
        menu(activity, 2, R.id.bt_down_book)
        // Just after the tap the book is waiting in the queue; the refused init then turns its
        // status to error.
        assertEquals("排队中", status(activity, 2))
        assertTrue(waitStatus(activity, 2, "下载出错"))
        // single() also proves that init was requested exactly once.
        assertTrue(bodies.single().contains("\"user_id\":\"u100\""))
        assertTrue(bodies.single().contains("\"book_id\":\"1212003\""))

        activity.findViewById<Button>(R.id.bt_logout).performClick()
        // Logout restores DEFAULT_USER_ID and clears the input field.
        assertEquals(PdpSDKManager.DEFAULT_USER_ID, PdpSDKManager.config.getUserId("1212003"))
        assertEquals("", activity.findViewById<EditText>(R.id.et_user_id).text.toString())
    }

    @Test
    fun downloadFromTheMenuReachesSuccessAndDeleteUndoesIt() {
        val activity = launchWithBooks()
        menu(activity, 0, R.id.bt_down_book)
        // Downloads the book's zip from the StandIn server, waiting up to 10 s for the success
        // status.
        assertTrue(waitStatus(activity, 0, "下载成功"))
        assertTrue(isDownloaded("1212001"))
        // The book's resource folder is looked up from its ID and zip URL; the unpacked zip there
        // holds book.json and a non-empty page1.png.
        val bookDir = BookDirHelper.getBookDetailResource("1212001", server.base() + "/pep/books/1212001.zip")
        assertTrue(File(bookDir, "book.json").readText().contains("\"bookid\": \"1212001\""))
        assertTrue(File(bookDir, "page1.png").length() > 0)

        // Makes sure the next bt_menu tap comes more than 500 ms after the last menu tap, even
        // when the download finished quickly.
        Thread.sleep(550)
        menu(activity, 0, R.id.bt_delete_book)
        // The status changes at once, while the downloaded flag is polled for up to 2 s before the
        // files are checked.
        assertEquals("未下载", status(activity, 0))
        StandIn.idleUntil(2000) { !isDownloaded("1212001") }
        assertFalse(isDownloaded("1212001"))
        assertFalse(File(bookDir, "book.json").exists())
    }

    @Test
    fun aBookWithoutAZipEndsInDownloadError() {
        val activity = launchWithBooks()
        menu(activity, 1, R.id.bt_down_book)
        // Row 1's book has no zip on the server, so its download ends in error and the book is not
        // marked downloaded.
        assertTrue(waitStatus(activity, 1, "下载出错"))
        assertFalse(isDownloaded("1212002"))
        val row = runBlocking { NBMagicBookDB.getBookInfoDao(RuntimeEnvironment.getApplication()).getBookInfo("1212002") }
        // The database row still records the zip URL the download tried.
        assertEquals(server.base() + "/pep/books/1212002.zip", row!!.jsonUrl)
    }

    @Test
    fun anErrorCodeFromTheBookListIsToldInAToastAndLeavesTheGridEmpty() {
        // The book list under /busy/ answers with an error code instead of books.
        server.handle("/busy/thirdPartyService/booklist.json") { exchange ->
            StandInServer.json(exchange, """{"errcode":"50001","errmsg":"服务繁忙"}""")
        }
        // Launch fetches the book list from pep.second_host, so it reaches the /busy/ handler.
        pointAt("pep.second_host", server.base() + "/busy/")
        val activity = launch()
        // The failure is reported only by this toast, and the grid stays empty.
        assertTrue(StandIn.idleUntil { ShadowToast.getTextOfLatestToast() == "获取所有书本失败" })
        assertEquals(0, rows(activity).size)
    }

    @Test
    fun theBookListIsServedFromTheCacheWhenTheServerFailsLater() {
        // Set to false after the first launch, so the second launch's request gets a 500.
        var up = true
        // Copies the real list once so the flaky handler can send it again.
        val list = URL(server.base() + "/pep2/thirdPartyService/booklist.json").readText()
        server.handle("/flaky/thirdPartyService/booklist.json") { exchange ->
            if (up) StandInServer.json(exchange, list)
            else StandInServer.send(exchange, 500, "text/plain", "down".toByteArray())
        }
        pointAt("pep.second_host", server.base() + "/flaky/")
        launchWithBooks()
        up = false
        // Three books still appear even though the server now fails, so the list must come from
        // what the first launch stored.
        val again = launchWithBooks()
        assertEquals("英语 三年级上册", text(rows(again)[0], R.id.tv_book_name))
    }

    @Test
    fun downloadsRunOneAfterAnother() {
        // Registers the slow zip before launching, so it is ready when the download starts.
        serveSlowly()
        val activity = launchWithBooks()
        runBlocking {
            // Points book 1212001 at the slow zip, so its download lasts about four seconds.
            BookInfoHelper.insertBook(RuntimeEnvironment.getApplication(), "1212001",
                EngineInfo(jsonurl = server.base() + "/slow/1212001.zip", bookId = "1212001"))
        }
        menu(activity, 0, R.id.bt_down_book)
        // Waits until row 0 is really downloading before queuing row 1.
        assertTrue(waitStatus(activity, 0, "下载中"))
        Thread.sleep(550)
        menu(activity, 1, R.id.bt_down_book)
        StandIn.idleUntil(1000)
        // Row 1 stays queued while row 0 downloads, which shows that downloads run one at a time.
        assertEquals("排队中", status(activity, 1))
        assertTrue(waitStatus(activity, 0, "下载成功"))
        // Row 1 starts only after row 0 succeeds, and it fails because its book has no zip.
        assertTrue(waitStatus(activity, 1, "下载出错"))
        // Removes the downloaded book so the next test does not start with it already downloaded.
        PdpSDKManager.deleteBook("1212001")
    }

    /** /slow/1212001.zip: the book's zip, sent in small pieces over about four seconds. */
    private fun serveSlowly() {
        // Reads the real zip once, then serves it from memory.
        val zip = URL(server.base() + "/pep/books/1212001.zip").readBytes()
        server.handle("/slow/1212001.zip") { exchange ->
            exchange.responseHeaders.set("Content-Type", "application/zip")
            // A HEAD request gets only the Content-Length, and -1 tells the server there is no
            // body, so the client can learn the size before downloading.
            if (exchange.requestMethod == "HEAD") {
                exchange.responseHeaders.set("Content-Length", zip.size.toString())
                exchange.sendResponseHeaders(200, -1)
                exchange.close()
                return@handle
            }
            exchange.sendResponseHeaders(200, zip.size.toLong())
            try {
                exchange.responseBody.use { out ->
                    // about four seconds for the whole zip
                    val chunks = zip.toList().chunked(256)
                    // Sends 256-byte chunks and sleeps 4000 ms divided by the chunk count after
                    // each one; a 64 KiB zip makes 256 chunks with about 15 ms after each.
                    chunks.forEach { out.write(it.toByteArray()); out.flush(); Thread.sleep(4000L / chunks.size) }
                }
            } catch (e: java.io.IOException) {
                // the client stopped reading (pause, cancel)
            }
        }
    }

    @Test
    fun pauseKeepsTheBookUndownloadedUntilItIsDownloadedAgainAndCancelResetsIt() {
        serveSlowly()
        val activity = launchWithBooks()
        runBlocking {
            BookInfoHelper.insertBook(RuntimeEnvironment.getApplication(), "1212001",
                EngineInfo(jsonurl = server.base() + "/slow/1212001.zip", bookId = "1212001"))
        }

        menu(activity, 0, R.id.bt_down_book)
        assertTrue(waitStatus(activity, 0, "下载中"))
        // Pause takes effect at once, and the status is still 暂停下载 after 1.5 s of idling, so
        // nothing in the background resumed it.
        menu(activity, 0, R.id.bt_pause_down)
        assertEquals("暂停下载", status(activity, 0))
        StandIn.idleUntil(1500)
        assertEquals("暂停下载", status(activity, 0))
        // A paused book is not counted as downloaded.
        assertFalse(isDownloaded("1212001"))

        // Downloading again from the paused state shows 下载中 once more.
        menu(activity, 0, R.id.bt_down_book)
        assertTrue(waitStatus(activity, 0, "下载中"))
        // Cancel, unlike pause, resets the status to 未下载.
        menu(activity, 0, R.id.bt_cancel_down)
        assertEquals("未下载", status(activity, 0))
        StandIn.idleUntil(1500)
        assertEquals("未下载", status(activity, 0))
        assertFalse(isDownloaded("1212001"))

        menu(activity, 0, R.id.bt_down_book)
        // This full download gets 20 s, because the slow zip alone takes about four.
        assertTrue(waitStatus(activity, 0, "下载成功", 20000))
        assertTrue(isDownloaded("1212001"))
        // Removes the downloaded book so later tests start without it.
        PdpSDKManager.deleteBook("1212001")
    }
}

/*
 * Serves a zipped book.json through ToolsServer and drives BookHelper.getBookByUrl, recording each
 * callback as an "ok:" or "fail:" string. The tests cover the first download unzipping into the
 * dir BookDirHelper.getBookDetailResource names, the zip being removed afterwards, and a second
 * call answered without the server. They also cover a failed download followed by a successful
 * one, and a truncated or non-zip payload with their failure reasons.
 */
package com.renvatec.sdk.nb_tools.book

import com.renvatec.sdk.nb_tools.ToolsServer
import com.renvatec.sdk.nb_tools.file.BookDirHelper
import com.renvatec.sdk.nb_tools.moshi.fromJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StandIn
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The book json zip as JsonUrlProducer fetches it: BookHelper downloads it from the stand-in
 * server, unzips it into the book's details dir and hands over book.json.
 */
@RunWith(RobolectricTestRunner::class)
class BookHelperTest {

    private val bookJson = """{"bookinfo":{"book_id":"1212001101","book_name":"英语 三年级上册"},"bookpage":[{"page_id":1,"page_no":"1"}]}"""

    /**
     * Callbacks may come from another thread, hence CopyOnWriteArrayList. idleUntil waits up to
     * ten seconds for the first result, and returning the whole list lets callers see a second
     * callback too.
     */
    private fun getBook(url: String, bookId: String): List<String> {
        val results = CopyOnWriteArrayList<String>()
        BookHelper(url, bookId).getBookByUrl(object : BookHelper.JsonCallback {
            override fun onSuccess(json: String) {
                results += "ok:$json"
            }

            override fun onFailure(reason: String) {
                results += "fail:$reason"
            }
        })
        StandIn.idleUntil(10000) { results.isNotEmpty() }
        return results
    }

    @Test
    fun downloadsUnzipsAndReadsTheBookJsonThenServesItFromTheCache() {
        val url = ToolsServer.put("b1/book.zip", ToolsServer.zip("book.json" to bookJson.toByteArray(), "pages/1.txt" to "p1".toByteArray()))

        val first = getBook(url, "b1")
        assertEquals(listOf("ok:$bookJson"), first)
        // The json is parsed back into a map to check the id nested under bookinfo, not just the
        // raw string.
        val book = first[0].removePrefix("ok:").fromJson<Map<String, Any?>>()!!
        assertEquals("1212001101", (book["bookinfo"] as Map<*, *>)["book_id"])
        val dir = BookDirHelper.getBookDetailResource("b1", url)
        assertTrue(java.io.File(dir, "pages/1.txt").exists())
        // 压缩包解压后删除
        assertFalse(java.io.File(dir.parentFile, "book.zip").exists())

        // 第二次从解压目录读取，不再请求
        ToolsServer.put("b1/book.zip", ByteArray(0), failFirst = 1)
        // The entry was replaced by one that fails its first request with an empty body, so an ok
        // result here must come from the unzipped dir and not from the network.
        assertEquals(listOf("ok:$bookJson"), getBook(url, "b1"))
    }

    @Test
    fun aFailedDownloadIsReportedAndTheNextRequestFetchesTheBook() {
        // failFirst = 1 means the first getBook gets a 500 and the second is served the zip.
        val url = ToolsServer.put("b2/book.zip", ToolsServer.zip("book.json" to bookJson.toByteArray()), failFirst = 1)

        val first = getBook(url, "b2")
        assertEquals(1, first.size)
        assertTrue(first[0], first[0].startsWith("fail:"))
        // The failure leaves nothing behind that blocks the next call from downloading and
        // succeeding.
        assertEquals(listOf("ok:$bookJson"), getBook(url, "b2"))
    }

    @Test
    fun aBrokenZipOrOneWithoutBookJsonFails() {
        // A seeded 40000-byte entry makes the archive large. Halving it cuts off the end of the
        // archive, so unzipping fails.
        val zip = ToolsServer.zip("book.json" to bookJson.toByteArray(), "pages/1.bin" to kotlin.random.Random(1).nextBytes(40000))
        val broken = ToolsServer.put("b3/book.zip", zip.copyOf(zip.size / 2))
        assertEquals(listOf("fail:解压失败"), getBook(broken, "b3"))
        // After the unzip failure no details dir is left for the book.
        assertFalse(BookDirHelper.getBookDetailResource("b3", broken).exists())

        val notZip = ToolsServer.put("b4/book.zip", "not a zip".toByteArray())
        // Plain text is reported as "Json not found", a different reason from the truncated zip.
        assertEquals(listOf("fail:Json not found"), getBook(notZip, "b4"))
    }
}

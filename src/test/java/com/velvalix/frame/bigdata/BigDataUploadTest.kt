/*
 * Checks that analytics events recorded through UmsAgent are stored in the datainfo table of
 * BigDataDatabase and then uploaded to the local server StandIn starts, whose received lines
 * BigDataApi reads back. Each test tags its event with a fresh UUID, so rows and uploads from
 * other tests cannot match. The upload is watched from both ends: stored() queries the database
 * and received() the server. The tests wait with StandIn.idleUntil until the event is sent, or
 * until it stays held back by a refused token or a bad upload URL.
 */
package com.velvalix.frame.bigdata

import com.renvatec.sdk.nb_tools.Settings
import com.velvalix.frame.bigdata.db.BigDataDatabase
import com.velvalix.frame.bigdata.ums.ActionParam
import com.velvalix.frame.bigdata.ums.PreInfo
import com.velvalix.frame.bigdata.ums.UmsAgent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.BigDataApi
import server.StandIn
import java.util.UUID

/**
 * The analytics the SDK records (PepBigDataServiceImpl's UmsAgent calls) go to bigdata.db and are
 * uploaded by the agent MyApplication starts, with a token from the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class BigDataUploadTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Reading StandIn.server before any test starts the server and points the settings at
            // it before the agent's first upload.
            StandIn.server
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /** An event as PepBigDataServiceImpl.onUmsAgentParamEventSyn builds it for a book. */
    private fun bookEvent(mark: String) = ActionParam().apply {
        action_type = "dd_digitalTextbooks_functionUsage"
        action_title = "sys_999999"
        group_type = "人教点读_数字教材_功能使用"
        passive_type = "function:播放,track_name:$mark,textbook_id:1212001,is_pay:否,"
    }

    /**
     * Keeps the rows whose message text contains mark; query returns one map per row, keyed by
     * column name.
     */
    private fun stored(mark: String) = BigDataDatabase.getInstance(app)
        .query("select message from datainfo", null).map { it["message"].toString() }.filter { mark in it }

    private fun received(mark: String) = BigDataApi.received().filter { mark in it }

    @Test
    fun recordedEventsReachTheServerInTheirTildeFormAndLeaveTheDatabase() {
        // With the default condition never true, this runs the looper for the full second before
        // anything is recorded.
        StandIn.idleUntil(1000)
        val mark = UUID.randomUUID().toString()
        UmsAgent.onParamEventSyn(bookEvent(mark))
        // A second event, sent through the map call, carries its mark in the pram1 value.
        UmsAgent.onEventMap(app, "puhui", hashMapOf("func_code" to "sk_error", "pram1" to mark))

        assertTrue(StandIn.idleUntil(10000) { received(mark).size == 2 })
        // Each upload is one line of 24 fields joined by '~'. Field 16 carries the book event's
        // action title, or puhui for the map event, which tells the two apart.
        val book = received(mark).map { it.split("~") }.single { it[16] == "sys_999999" }
        assertEquals(24, book.size)
        assertEquals("4", book[0])
        assertEquals("function:播放,track_name:$mark,textbook_id:1212001,is_pay:否,", book[12])
        // Field 15 is the app key read from Settings.
        assertEquals(Settings.get("pep.app_key"), book[15])
        assertEquals("dd_digitalTextbooks_functionUsage", book[17])
        assertEquals("人教点读_数字教材_功能使用", book[20])
        val puhui = received(mark).map { it.split("~") }.single { it[16] == "puhui" }
        assertEquals(24, puhui.size)
        // The map event's parameters travel as JSON text in field 11.
        assertEquals(mark, JSONObject(puhui[11]).getString("pram1"))
        // Once an event is sent, its row leaves the database.
        assertTrue(StandIn.idleUntil(3000) { stored(mark).isEmpty() })
    }

    @Test
    fun aRefusedTokenLeavesTheEventsStoredUntilATokenIsGiven() {
        StandIn.idleUntil(1000)
        val preInfo = PreInfo.getInstance(app)
        // An unknown key with an empty token makes the server refuse the token request.
        preInfo.setKEY("no-such-key")
        preInfo.setTOKEN("")
        // The refusals counted so far, so that the wait below counts only new ones.
        val refused = BigDataApi.refusedTokens()
        val mark = UUID.randomUUID().toString()
        UmsAgent.onParamEventSyn(bookEvent(mark))

        // Two new refusals show the agent tried again and still held the event back in between.
        assertTrue(StandIn.idleUntil(10000) { BigDataApi.refusedTokens() >= refused + 2 })
        assertEquals(1, stored(mark).size)
        assertTrue(received(mark).isEmpty())

        // With the right key restored, a token is granted and the stored event goes out exactly
        // once.
        preInfo.setKEY(Settings.get("pep.app_key"))
        assertTrue(StandIn.idleUntil(10000) { received(mark).size == 1 })
        assertTrue(StandIn.idleUntil(3000) { stored(mark).isEmpty() })
    }

    @Test
    fun anUploadThatFindsNoServerLeavesTheEventsStored() = eventsStayStoredUploadingTo("http://localhost:1/bigdata/url.json")

    @Test
    fun anUploadAnsweredWithAPageInsteadOfJsonLeavesTheEventsStored() =
        eventsStayStoredUploadingTo(StandIn.server.base() + "/app/web/zuowen/detail.html")

    /** An upload to [url] keeps the event stored; back on the real upload URL it is sent. */
    private fun eventsStayStoredUploadingTo(url: String) {
        StandIn.idleUntil(1000)
        val preInfo = PreInfo.getInstance(app)
        // The real URL is saved first and restored later, so the same stored event then reaches
        // the server.
        val uploadUrl = preInfo.getUploadUrl()
        preInfo.setUploadUrl(url)
        val mark = UUID.randomUUID().toString()
        UmsAgent.onParamEventSyn(bookEvent(mark))

        // Gives the failed upload 3 s of looper time to run before checking that the row is still
        // stored.
        StandIn.idleUntil(3000)
        assertEquals(1, stored(mark).size)
        preInfo.setUploadUrl(uploadUrl)
        assertTrue(StandIn.idleUntil(10000) { received(mark).size == 1 })
    }
}

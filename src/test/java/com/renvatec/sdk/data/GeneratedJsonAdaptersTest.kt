/*
 * Checks that Moshi adapters, built with the JsonJSONObject factory, parse server-shaped JSON into
 * the SDK's beans, and that writing a bean out and parsing it again gives an equal bean. The
 * roundTrip helper hands back both parses, so each test checks fields on the first and equality
 * with the second. Beans holding org.json JSONObject fields are compared through toString or
 * through copies with those fields nulled, because JSONObject has no value equality. The last
 * tests only parse, proving that explicit nulls are accepted.
 */
package com.renvatec.sdk.data

import com.renvatec.pepsdk.data.PepAllBookData
import com.renvatec.sdk.bookreader.data.BookAudio
import com.renvatec.sdk.bookreader.data.BookInfo
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The checked-in Moshi adapters the SDK reads its book list, book info and init data with: what the
 * server sends is parsed, written back and parsed again to the same bean.
 */
@RunWith(RobolectricTestRunner::class)
class GeneratedJsonAdaptersTest {
    // as NBMoshi builds it
    private val moshi = Moshi.Builder().add(JsonJSONObject.Factory()).build()

    /**
     * The reified T lets T::class.java pick the adapter at the call site. Either !! fails the test
     * if a parse yields null. The second bean comes from toJson(first), so equality with the first
     * shows that serializing lost no field.
     */
    private inline fun <reified T> roundTrip(json: String): Pair<T, T> {
        val adapter = moshi.adapter(T::class.java)
        val first = adapter.fromJson(json)!!
        return first to adapter.fromJson(adapter.toJson(first))!!
    }

    @Test
    fun theBookListKeepsItsGradesTermsAndBooks() {
        val (list, again) = roundTrip<PepAllBookData>(
            """{"errcode":"0","errmsg":"ok","booklist":[{"gradename":"三年级","grade":[{"term":"上册",
              "textbooks":[{"book_id":"b1","book_name":"English 3A","subject_id":2,"size":1024,"is_practise":true}]}]}]}"""
        )
        assertTrue(list.isSuccess)
        // The JSON keys booklist, grade and textbooks are read into gradeList, termList and
        // bookList, so reaching the book through this path proves those renames.
        val book = list.gradeList!![0].termList!![0].bookList!![0]
        assertEquals("b1" to 1024, book.book_id to book.size)
        assertEquals(list, again)
    }

    @Test
    fun bookInfoKeepsItsRenamedIdsAndDefaultPage() {
        val (info, again) = roundTrip<BookInfo>(
            """{"bookid":"b1","bookid_3rd":"x1","bookname":"English 3A","experience_page_id":12,
              "default":{"default_page_id":5,"guide_track_id":2},"support":{"tape":"1"},"cover":"c.png"}"""
        )
        // Filled from the "bookid" key.
        assertEquals("b1", info._bookid)
        assertEquals(5, info.default!!.default_page_id)
        // guide_video_id is absent from the JSON, so it keeps 0.
        assertEquals(0, info.default!!.guide_video_id)
        assertEquals(info, again)
    }

    @Test
    fun initDataKeepsMenusAndTheirJsonObjectActionsAsStrings() {
        val (init, again) = roundTrip<InitInfo>(
            """{"menu_list":[{"action":"{\"type\":\"web\",\"url\":\"http://h/a\"}","title":"Coins","press_icon":3}],
              "sync_submit":true}"""
        )
        val menu = init.menu_list!![0]
        // action arrives as a string holding a JSON object and is read as a JSONObject, so the url
        // inside it can be fetched.
        assertEquals("http://h/a", menu.action!!.getString("url"))
        assertEquals(3, menu.press_icon)
        // Two JSONObjects with the same content are not equal, so action is compared by its text
        // and the rest of the menu by a copy with action nulled.
        assertEquals(menu.action.toString(), again.menu_list!![0].action.toString())
        assertEquals(menu.copy(action = null), again.menu_list!![0].copy(action = null))
        assertEquals(true, again.sync_submit)

        // QiweiBean likewise holds trigger and each list item's tga_event as JSONObjects parsed
        // from strings. Its round trip is checked through values read inside them, and trigger and
        // list are nulled before comparing the rest.
        val qiwei = moshi.adapter(QiweiBean::class.java)
        val bean = qiwei.fromJson("""{"message":"m","trigger":"{\"a\":1}","show_close":true,"list":[{"content_id":"c1","tga_event":"{\"e\":2}"}]}""")!!
        val back = qiwei.fromJson(qiwei.toJson(bean))!!
        assertEquals(1, back.trigger!!.getInt("a"))
        assertEquals(2, back.list!![0].tga_event!!.getInt("e"))
        assertEquals(bean.copy(trigger = null, list = null), back.copy(trigger = null, list = null))
        assertTrue(back.hasQiwei())
    }

    @Test
    fun aMenuWhoseActionIsNullIsStillRead() {
        // An explicit null action must parse without throwing and stay null.
        val init = moshi.adapter(InitInfo::class.java).fromJson("""{"menu_list":[{"action":null,"title":"Coins"}]}""")!!
        assertEquals("Coins" to null, init.menu_list!![0].title to init.menu_list!![0].action)
    }

    @Test
    fun anAudioOrAPageWhoseListsAreNullIsStillRead() {
        val audio = moshi.adapter(BookAudio::class.java).fromJson("""{"audio_id":7,"containsPageIds":null,"unitContainsPageIds":null}""")!!
        assertEquals(7 to null, audio.audio_id to audio.containsPageIds)
        // A null version is accepted. page_id is compared with 22L, so it is read as a Long.
        val page = moshi.adapter(BookPage::class.java).fromJson("""{"page_id":22,"version":null}""")!!
        assertEquals(22L to null, page.page_id to page.version)
    }

    @Test
    fun studyCoinsHelpVideosAndErrorsKeepTheirFields() {
        val (coins, coinsAgain) = roundTrip<StudyCoinInfo>(
            """{"coin":12,"server_time":"2026-01-01","column_info":[{"read_duration_coin":"3","recite_coin":"5"}]}"""
        )
        // recite_coin stays the string "5" as sent; it is not turned into a number.
        assertEquals("5", coins.column_info!![0].recite_coin)
        assertEquals(coins, coinsAgain)
        // unit_id_list is read as Ints, so it equals listOf(1, 2).
        val (sync, syncAgain) = roundTrip<SyncStudyInfo>("""{"unit_id_list":[1,2],"exp_page_id_list":[9],"status":1}""")
        assertEquals(listOf(1, 2), sync.unit_id_list)
        assertEquals(sync, syncAgain)
        val (video, videoAgain) = roundTrip<HelpVideo>("""{"repeat_video":"r.mp4","book_video":"b.mp4"}""")
        assertEquals(video, videoAgain)
        val (error, errorAgain) = roundTrip<CustomException>("""{"errorCode":401,"errorMsg":"denied"}""")
        assertEquals(401, error.errorCode)
        assertEquals(error, errorAgain)
    }
}

/*
 * Exercises the book database through the DAOs that NBMagicBookDB hands out, on the SQLite that
 * Robolectric provides, and through a database built directly with Room's builder. The book-info
 * DAO is checked for insert, whole-row update, the narrower download-state and bookmark updates,
 * and single and bulk delete. The follow and recite DAOs are checked for reads by page and by
 * track, replacement on the same key, and deletes by row or by page. The last test drops Room's
 * identity table so that Room checks the tables against the schema on the next open.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The book database as the SDK reaches it: NBMagicBookDB's DAOs on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner::class)
class NBMagicBookDBTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aBookRowIsStoredUpdatedMarkedDownloadedAndBookmarked() = runBlocking {
        val dao = NBMagicBookDB.getBookInfoDao(app)
        // Starts with no b1 row, so the id and the default bookmark checked below come from this
        // insert.
        assertNull(dao.getBookInfo("b1"))
        // as BookInfoHelper.insertBook builds it
        dao.insert(RoomBookInfo("b1", "http://h/b1.json", "icon", "Book 1", "p1", false, false, "v3", 0, 0))
        // A second row with its optional columns null and both booleans true; its null
        // downloadState is checked further down to read back as null.
        dao.insert(RoomBookInfo("b2", "", null, null, null, true, true, null, 1, null))
        val b1 = dao.getBookInfo("b1")!!
        // The row read back has a positive id that none of the ten constructor arguments supplied,
        // so the database assigns it on insert.
        assertTrue(b1.id > 0)
        // bookmarkPageId is not among the constructor arguments and reads back as -1 until
        // updateBookmark sets it.
        assertEquals(-1L, b1.bookmarkPageId)
        assertEquals("Book 1", b1.publishName)

        b1.jsonUrl = "http://h/b1-2.json"
        b1.isOrdered = true
        b1.orderState = 2
        // Saves the changed fields of the very object read back, so it keeps its id, as the id
        // check at the end of this test confirms.
        dao.update(b1)
        // Both of these calls change one column, chosen by bookId; a download state of 2 reads
        // back as isDownloaded true.
        dao.updateDownloadState("b1", 2)
        dao.updateBookmark("b1", 77L)

        val read = dao.getBookInfo("b1")!!
        assertEquals("http://h/b1-2.json", read.jsonUrl)
        assertTrue(read.isOrdered)
        assertEquals(2, read.orderState)
        assertTrue(read.isDownloaded)
        assertEquals(77L, read.bookmarkPageId)
        assertEquals(b1.id, read.id)

        // associateBy keys the list on bookId, so b1 and b2 are found whatever order getAllBooks
        // returns and whatever other books are stored.
        val all = dao.getAllBooks().associateBy { it.bookId }
        assertTrue(all.keys.containsAll(setOf("b1", "b2")))
        // downloadState is nullable: b2 was inserted with null, while b1 was given 0.
        assertNull(all.getValue("b2").downloadState)
        assertTrue(all.getValue("b2").charge)
    }

    @Test
    fun deleteRemovesOneBookAndDeleteAllBooksTheRest() = runBlocking {
        val dao = NBMagicBookDB.getBookInfoDao(app)
        dao.insert(RoomBookInfo("d1", "u", null, null, null, false, false, null, 0, 0))
        dao.insert(RoomBookInfo("d2", "u", null, null, null, false, false, null, 0, 0))
        // Deletes by bookId, so only d1 goes and d2 must remain.
        dao.delete("d1")
        assertNull(dao.getBookInfo("d1"))
        assertEquals("d2", dao.getBookInfo("d2")?.bookId)
        // After deleteAllBooks, getAllBooks gives an empty list rather than null.
        dao.deleteAllBooks()
        assertEquals(emptyList<RoomBookInfo>(), dao.getAllBooks())
    }

    /**
     * Builds a follow row on book bk; user, page, track and sentence (sub) identify a row, as the
     * replace checks below show. Page 10 and user u1 are the defaults most rows share.
     */
    private fun follow(track: Int, sub: Int, page: Long = 10L, user: String = "u1") =
        RoomTrackFollowEvaluation(userId = user, bookId = "bk", pageId = page, track_id = track, sub_track_id = sub)

    @Test
    fun followEvaluationsAreReadByPageAndByTrackAndReplacedOnTheSameKey() = runBlocking {
        val dao = NBMagicBookDB.getFollowDao(app)
        // A row with every optional field set, to check that each column, the detail list
        // included, reads back exactly as written.
        dao.insert(follow(1, 0).apply {
            score = 80; pron = 70; fluency = 60; integrity = 90; timestamp = 5L; batchId = 3L
            local_path = "/a.wav"; audio_url = "http://h/a.mp3"; track_text = "Hello world"
            detail = listOf(EvaluationDetail("Hello", "你好", 81), EvaluationDetail(null, "world", 79))
        })
        // Three more rows, each differing from the default in only one of track, page or user, so
        // the reads below show which of these the queries filter on.
        dao.insert(follow(2, 0))
        dao.insert(follow(3, 0, page = 11L))
        dao.insert(follow(1, 0, user = "u2"))

        // The result is sorted because the query's order is not relied on. Only u1's rows on page
        // 10 match, so u2's track 1 and the page 11 row are left out.
        val page = dao.getPageEvaluation("u1", "bk", longArrayOf(10L)).sortedBy { it.track_id }
        assertEquals(listOf(1, 2), page.map { it.track_id })
        val first = page[0]
        assertEquals(80, first.score)
        assertEquals(listOf(70, 60, 90), listOf(first.pron, first.fluency, first.integrity))
        assertEquals(5L to 3L, first.timestamp to first.batchId)
        assertEquals("/a.wav|http://h/a.mp3|Hello world", "${first.local_path}|${first.audio_url}|${first.track_text}")
        // The detail list round-trips whole, and the null first field of the second entry stays
        // null.
        assertEquals(listOf(EvaluationDetail("Hello", "你好", 81), EvaluationDetail(null, "world", 79)), first.detail)
        // a row without details and scores reads back null, not empty
        assertNull(page[1].detail)
        assertNull(page[1].score)

        // Tracks 3 and 9 are asked for; 9 matches nothing, and track 3 comes back from page 11,
        // which shows this query does not filter by page.
        assertEquals(listOf(3), dao.getTrackEvaluation("u1", "bk", intArrayOf(3, 9)).map { it.track_id })
        // Pages 10, 11 and 12 give u1's three rows; page 12 has none and adds nothing.
        assertEquals(3, dao.getPageEvaluation("u1", "bk", longArrayOf(10L, 11L, 12L)).size)

        // the same user, page, track and sentence replaces the row
        dao.insert(follow(1, 0).apply { score = 95 })
        // The second insert on the same key replaced the row instead of adding one, since a single
        // score of 95 comes back.
        assertEquals(listOf(95), dao.getTrackEvaluation("u1", "bk", intArrayOf(1)).map { it.score })
        // update finds the row by the same key from a freshly built object, with no id carried
        // over.
        dao.update(follow(1, 0).apply { score = 40 })
        assertEquals(listOf(40), dao.getTrackEvaluation("u1", "bk", intArrayOf(1)).map { it.score })
    }

    @Test
    fun deletesRemoveOneEvaluationOrAPageOfEveryUserAndTheTablesStayApart() = runBlocking {
        // Both DAOs come from NBMagicBookDB; their rows have the same key fields but live in
        // separate tables.
        val follow = NBMagicBookDB.getFollowDao(app)
        val recite = NBMagicBookDB.getReciteDao(app)
        follow.insert(follow(1, 0))
        follow.insert(follow(1, 1))
        follow.insert(follow(2, 0, user = "u2"))
        follow.insert(follow(3, 0, page = 11L))
        recite.insert(RoomTrackReciteEvaluation("u1", "bk", 10L, 1, 0).apply { score = 66 })

        // delete with an entity removes the row whose key matches, here sentence 1 of track 1, and
        // leaves sentence 0.
        follow.delete(follow(1, 1))
        assertEquals(listOf(0), follow.getTrackEvaluation("u1", "bk", intArrayOf(1)).map { it.sub_track_id })

        // This delete takes no user, so it removes page 10 for u1 and u2 alike while page 11
        // stays.
        follow.delete("bk", 10L)
        assertEquals(emptyList<TrackEvaluation>(), follow.getPageEvaluation("u1", "bk", longArrayOf(10L)))
        assertEquals(emptyList<TrackEvaluation>(), follow.getPageEvaluation("u2", "bk", longArrayOf(10L)))
        assertEquals(listOf(3), follow.getPageEvaluation("u1", "bk", longArrayOf(11L)).map { it.track_id })

        // the recite row lives in its own table
        assertEquals(listOf(66), recite.getPageEvaluation("u1", "bk", longArrayOf(10L)).map { it.score })
        // The recite row survived the follow table's page delete, and update and delete act on it
        // by key, just as on the follow table.
        recite.update(RoomTrackReciteEvaluation("u1", "bk", 10L, 1, 0).apply { score = 67 })
        assertEquals(listOf(67), recite.getTrackEvaluation("u1", "bk", intArrayOf(1)).map { it.score })
        recite.delete(RoomTrackReciteEvaluation("u1", "bk", 10L, 1, 0))
        assertEquals(emptyList<TrackEvaluation>(), recite.getTrackEvaluation("u1", "bk", intArrayOf(1)))
    }

    @Test
    fun aFileWithoutRoomsMarkIsCheckedAgainstTheSchemaAndRefusedWhenItDiffers() = runBlocking {
        // Each call builds a new Room instance on the same check.db file, bypassing NBMagicBookDB.
        fun open() = Room.databaseBuilder(app, NBMagicBookDatabase::class.java, "check.db").build()
        val first = open()
        // The insert makes the file and its tables exist before Room's own table is dropped.
        first.bookInfoDao().insert(RoomBookInfo("v1", "u", null, null, null, false, false, null, 0, 0))
        first.openHelper.writableDatabase.execSQL("DROP TABLE room_master_table")
        first.close()

        // without the identity row Room compares every table with the schema
        val again = open()
        // The unchanged tables pass the check, and the row written before is still there.
        assertEquals("v1", again.bookInfoDao().getBookInfo("v1")?.bookId)
        again.openHelper.writableDatabase.execSQL("DROP TABLE room_master_table")
        // An extra column makes this table differ from the schema; the identity table is dropped
        // again so that the check runs on the next open.
        again.openHelper.writableDatabase.execSQL("ALTER TABLE nb_track_recite_evaluation_table ADD COLUMN extra TEXT")
        again.close()

        val changed = open()
        try {
            // Room opens the file on first use rather than on build, so this query is where the
            // check throws.
            changed.bookInfoDao().getBookInfo("v1")
            fail("a changed table was accepted")
        } catch (e: IllegalStateException) {
            // The message names the table that differs, and it is passed as the assert's text so
            // that a failure shows it.
            assertTrue(e.message, e.message!!.contains("nb_track_recite_evaluation_table"))
        } finally {
            changed.close()
        }
    }
}

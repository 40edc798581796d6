/*
 * Uses the dao from DownloadDatabase.getDatabase inside runBlocking, so the calls run straight
 * from the test body. Rows are SubtaskInfo byte ranges of one url. The test checks that a query
 * returns them by start position whatever the insert order, that update changes one range, and
 * that inserting the same url and start replaces the row. It also checks that deleteByUrl leaves
 * rows of other urls alone.
 */
package com.renvatec.sdk.nb_tools.download.database

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The saved ranges of a download, as DownloadTask and RangeDownloader keep them. */
@RunWith(RobolectricTestRunner::class)
class DownloadDatabaseTest {
    @Test
    fun rangesAreSavedReadInByteOrderUpdatedAndDeletedByUrl() = runBlocking {
        val dao = DownloadDatabase.getDatabase(RuntimeEnvironment.getApplication()).downloadDao()
        val url = "http://h/book.zip"
        // Inserted out of order, 66 first, with a positive row id returned. Together the three
        // ranges 0–32, 33–65 and 66–99 span 100 bytes.
        assertTrue(dao.insert(SubtaskInfo(url, 66, 66, 99, 0)) > 0)
        dao.insert(SubtaskInfo(url, 0, 0, 32, 0))
        dao.insert(SubtaskInfo(url, 33, 33, 65, 0))
        dao.insert(SubtaskInfo("http://h/other.zip", 0, 0, 9, 0))
        assertEquals(listOf(0L, 33L, 66L), dao.queryByTaskUrl(url).map { it.startPosition })

        // progress of one range, as RangeDownloader writes it
        dao.update(SubtaskInfo(url, 33, 50, 65, 1))
        val middle = dao.queryByTaskUrl(url)[1]
        assertEquals(50L to 1, middle.currentPosition to middle.status)

        // the same url and start replaces the row
        dao.insert(SubtaskInfo(url, 0, 33, 32, 2))
        val first = dao.queryByTaskUrl(url)[0]
        assertTrue(first.taskComplete())
        assertEquals(3, dao.queryByTaskUrl(url).size)

        dao.deleteByUrl(url)
        assertEquals(emptyList<SubtaskInfo>(), dao.queryByTaskUrl(url))
        // Deleting by url leaves the single row of other.zip.
        assertEquals(1, dao.queryByTaskUrl("http://h/other.zip").size)
    }
}

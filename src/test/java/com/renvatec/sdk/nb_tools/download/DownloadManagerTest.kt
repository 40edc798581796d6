/*
 * Runs OkDownload tasks through a DownloadManager whose one listener records each success file or
 * failure error in events and each progress value in progress. Files come from ToolsServer, large
 * ones in delayed chunks so pause and cancel land mid-transfer. StandIn.idleUntil waits on the
 * test thread for the listener. The tests cover pause then resume to a byte-identical file, and
 * cancel leaving no file. They also cover a failing task followed by the next queued one, pause
 * and resume before the first answer, an error answer with break-point and multi-task download
 * turned off, and download(url, scope) writing into the book cache.
 */
package com.renvatec.sdk.nb_tools.download

import com.renvatec.sdk.nb_tools.ToolsServer
import com.renvatec.sdk.nb_tools.download.core.DownloadManager
import com.renvatec.sdk.nb_tools.download.core.InternalDownloadListener
import com.renvatec.sdk.nb_tools.download.error.DownloadError
import com.renvatec.sdk.nb_tools.download.error.DownloadException
import com.renvatec.sdk.nb_tools.file.BookDirHelper
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.StandIn
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The download manager's queue over OkDownload tasks against the stand-in server: progress, pause
 * and resume, cancel, and a failed request.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {

    /**
     * Thread-safe lists because the listener runs off the test thread. JUnit makes a new instance
     * per test, so each test starts with both lists empty.
     */
    private val events = CopyOnWriteArrayList<Any>()
    private val progress = CopyOnWriteArrayList<Long>()

    /**
     * The listener is added when the manager is built, so it sees every task the test adds.
     */
    private val manager = DownloadManager().apply {
        addOnDownloadListener(object : InternalDownloadListener {
            override fun onDownloadFailure(url: String, error: DownloadException) {
                events += error.error
            }

            override fun onDownloadSuccess(url: String, file: File) {
                events += file
            }

            override fun onDownloadProgress(url: String, downLoadBytes: Long) {
                progress += downLoadBytes
            }
        })
    }

    private val dir = File(RuntimeEnvironment.getApplication().filesDir, "downloads")

    /**
     * Only url, destination and scope are set; GlobalScope keeps the download independent of any
     * test-owned scope.
     */
    private fun task(url: String, name: String) = OkDownload.Builder(RuntimeEnvironment.getApplication())
        .url(url)
        .destinationPath(File(dir, name).path)
        .scope(GlobalScope)
        .build()

    @Test
    fun reportsProgressPausesResumesAndCompletes() {
        // 80 * 8 * 1024 = 655360 bytes in 80 chunks of 50 ms each, about four seconds, long enough
        // to pause after the first progress.
        val bytes = kotlin.random.Random(7).nextBytes(80 * 8 * 1024)
        val url = ToolsServer.put("slow.zip", bytes, chunkDelayMs = 50)

        manager.addTask(task(url, "slow.zip"))
        assertTrue(StandIn.idleUntil(5000) { progress.any { it > 0 } })
        // A pause reaches the listener as a failure with OPERATION_CANCELLED, and no file exists
        // at the destination yet.
        manager.pauseTask()
        assertTrue(StandIn.idleUntil(5000) { events.isNotEmpty() })
        assertEquals(listOf<Any>(DownloadError.OPERATION_CANCELLED), events)
        assertFalse(File(dir, "slow.zip").exists())

        // After resume the second event is the finished file; its bytes match the served ones and
        // the last progress value equals the full size.
        manager.resumeTask()
        assertTrue(StandIn.idleUntil(20000) { events.size == 2 })
        assertEquals(File(dir, "slow.zip"), events[1])
        assertArrayEquals(bytes, File(dir, "slow.zip").readBytes())
        // 最后一次进度为文件大小
        assertEquals(bytes.size.toLong(), progress.last())
    }

    @Test
    fun cancelStopsTheDownloadWithoutAFile() {
        val url = ToolsServer.put("cancel.zip", ByteArray(80 * 8 * 1024), chunkDelayMs = 50)

        manager.addTask(task(url, "cancel.zip"))
        assertTrue(StandIn.idleUntil(5000) { progress.any { it > 0 } })
        // idleUntil without a condition just waits the three seconds, so any late event would show
        // in the check that only the cancel is recorded.
        manager.cancelTask()
        StandIn.idleUntil(3000)
        assertEquals(listOf<Any>(DownloadError.OPERATION_CANCELLED), events)
        assertFalse(File(dir, "cancel.zip").exists())
    }

    @Test
    fun aMissingFileFailsAndTheNextTaskOfTheQueueRuns() {
        val ok = ToolsServer.put("small.bin", "small".toByteArray())
        // One request at a time: the second task waits behind the first, so it only runs if the
        // failed task frees the slot.
        manager.maxConcurrentRequests = 1

        // Every request to this entry gets a 500, which the listener sees as UNKNOWN_ERROR.
        manager.addTask(task(ToolsServer.put("missing.bin", ByteArray(0), failFirst = Int.MAX_VALUE), "missing.bin"))
        manager.addTask(task(ok, "small.bin"))
        assertTrue(StandIn.idleUntil(5000) { events.size == 2 })
        // Order is fixed by the queue: the failure first, then the small file's success.
        assertEquals(listOf(DownloadError.UNKNOWN_ERROR, File(dir, "small.bin")), events)
    }

    @Test
    fun aPauseRightAfterTheStartThenAResumeCompletes() {
        val bytes = "early".toByteArray()
        val url = ToolsServer.put("early.bin", bytes)

        // 头请求还未返回时暂停
        manager.addTask(task(url, "early.bin"))
        // Pause and resume come straight after addTask, before any answer. Only the success event
        // is expected, with no OPERATION_CANCELLED before it.
        manager.pauseTask()
        manager.resumeTask()
        assertTrue(StandIn.idleUntil(5000) { events.isNotEmpty() })
        assertEquals(listOf<Any>(File(dir, "early.bin")), events)
        assertArrayEquals(bytes, File(dir, "early.bin").readBytes())
    }

    @Test
    fun anErrorAnswerToTheDownloadFailsWithoutAFile() {
        val url = ToolsServer.put("refused.bin", "data".toByteArray(), failFirst = 1)
        // Built without a scope, and with break-point and multi-task download turned off, unlike
        // the task helper.
        val task = OkDownload.Builder(RuntimeEnvironment.getApplication())
            .url(url)
            .destinationPath(File(dir, "refused.bin").path)
            .disableBreakPoint(true)
            .disableMultiTaskDownload(true)
            .build()

        manager.addTask(task)
        assertTrue(StandIn.idleUntil(5000) { events.isNotEmpty() })
        // Half a second more lets any late second event arrive before checking there is exactly
        // one.
        StandIn.idleUntil(500)
        assertEquals(listOf<Any>(DownloadError.UNKNOWN_ERROR), events)
        assertFalse(File(dir, "refused.bin").exists())
    }

    @Test
    fun aPageResourceUrlDownloadsToItsBookCacheFileOnce() {
        val audio = "track".toByteArray()
        val url = ToolsServer.put("tape3a/track1.mp3", audio)

        // download takes only a url, and its file is BookDirHelper.getCacheFile(url). Both urls
        // end in track1.mp3 under different dirs, yet only one success, for url's cache file, is
        // expected.
        manager.download(url, GlobalScope)
        manager.download(ToolsServer.put("other/track1.mp3", audio), GlobalScope)
        assertTrue(StandIn.idleUntil(5000) { events.isNotEmpty() })
        StandIn.idleUntil(500)
        val file = BookDirHelper.getCacheFile(url)!!
        assertEquals(listOf<Any>(file), events)
        assertArrayEquals(audio, file.readBytes())

        // 已下载的资源不再下载
        manager.download(url, GlobalScope)
        // Downloading an already cached url adds no event.
        StandIn.idleUntil(500)
        assertEquals(1, events.size)
    }
}

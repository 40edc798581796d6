/*
 * Checks that OssUploadManager's plain upload and append upload each return a flow that ends and
 * emits exactly one event, of type ERROR, when run against StandIn.server. Both use one OssToken
 * pointing at a temp file. toList collects until the flow completes, and withTimeout fails the
 * test after 60 s if it never does.
 */
package com.renvatec.sdk.nb_tools.oss

import com.alibaba.sdk.android.oss.model.AppendObjectRequest
import com.renvatec.sdk.nb_tools.oss.data.OssEventType
import com.renvatec.sdk.nb_tools.oss.data.OssToken
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StandIn
import java.io.File

/** The OSS uploads the log upload collects: each flow ends with its last event. */
@RunWith(RobolectricTestRunner::class)
class OssUploadTest {
    private val server = StandIn.server

    @Test
    fun anUploadAndAnAppendEachEndWithTheirResult() = runBlocking {
        // The file gets content so that there are bytes to send.
        val file = File.createTempFile("log", ".txt").apply { writeText("log line") }
        val token = OssToken(accessKeyId = "id", accessKeySecret = "secret", securityToken = "sts", bucketName = "logs", objectKey = "a.txt", uploadFile = file)
        // the stand-in server has no bucket: each upload fails
        val upload = withTimeout(60_000) { OssUploadManager.uploadFileWithOssToken(token, false).toList() }
        // Comparing the whole list of types rules out any event before the error.
        assertEquals(listOf(OssEventType.ERROR), upload.map { it.type })
        val append = withTimeout(60_000) {
            // The request's bucket and key match the token's bucketName and objectKey.
            OssUploadManager.uploadFileWithOssTokenAppend(token, AppendObjectRequest("logs", "a.txt", file.absolutePath), false).toList()
        }
        assertEquals(listOf(OssEventType.ERROR), append.map { it.type })
    }
}

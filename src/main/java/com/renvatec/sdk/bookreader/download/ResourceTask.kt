/*
 * Holds one resource's url, target path, size and current download status.
 */
package com.renvatec.sdk.bookreader.download

data class ResourceTask(
    val url: String = "",
    val path: String,
    val fileSize: Long = 0,
    var status: DownloadStatus = DownloadStatus.PENDING
)

/*
 * Cancelling a download task only releases its resources via cleanResource.
 */
package com.renvatec.sdk.nb_tools.download.core

suspend fun DownloadTask.cancelTask() {
    cleanResource()
}

/*
 * Exception carrying a DownloadError, with an optional ossRequestId set after construction.
 */
package com.renvatec.sdk.nb_tools.download.error

class DownloadException(message: String, val error: DownloadError) : Exception(message) {

    var ossRequestId: String? = null

}

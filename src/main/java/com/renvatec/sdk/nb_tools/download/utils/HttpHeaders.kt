/*
 * Header names used to read a file's size, change markers and byte-range support, plus the
 * Accept-Ranges value that allows ranges.
 */
package com.renvatec.sdk.nb_tools.download.utils

/**
 * 下载用到的 HTTP 头
 */
object HttpHeaders {
    const val HEAD_KEY_CONTENT_LENGTH = "Content-Length"
    const val HEAD_KEY_E_TAG = "ETag"
    const val HEAD_KEY_LAST_MODIFIED = "Last-Modified"
    const val HEAD_KEY_ACCEPT_RANGES = "Accept-Ranges"
    const val HEAD_KEY_CONTENT_RANGE = "Content-Range"
    const val HEAD_VALUE_ACCEPT_RANGES = "bytes"
}

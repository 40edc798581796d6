/*
 * Helpers for the downloader: BigDecimal rounding and percentages, readers for size, validator and
 * range-support headers, a capped retry delay and readable sizes.
 */
package com.renvatec.sdk.nb_tools.download.utils

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.math.min
import kotlin.math.pow

import okhttp3.Headers

/**
 * Going through toString keeps the shortest decimal form, so 2.675 rounds HALF_UP to 2.68, not
 * 2.67.
 */
fun Double.decimal(digits: Int): Double {
    return BigDecimal(this.toString()).setScale(digits, RoundingMode.HALF_UP).toDouble()
}

/**
 * Percentage floored to an int, e.g. 1 of 3 gives 33.33 then 33; a zero or negative bottom gives
 * 0.
 */
fun Long.ratio(bottom: Long): Int {
    if (bottom <= 0) {
        return 0
    }
    return BigDecimal((this * 100.0).toString()).divide(
        BigDecimal((bottom * 1.0).toString()),
        2,
        RoundingMode.FLOOR
    ).toInt()
}

/**
 * A missing header gives 0; a non-numeric value throws NumberFormatException.
 */
val Headers.totalSize: Long
    get() = this[HttpHeaders.HEAD_KEY_CONTENT_LENGTH]?.toLong() ?: 0L

val Headers.etag: String
    get() = this[HttpHeaders.HEAD_KEY_E_TAG] ?: ""

val Headers.lastModified: String
    get() = this[HttpHeaders.HEAD_KEY_LAST_MODIFIED] ?: ""

private fun Headers.serverAcceptRange(): Boolean =
    this[HttpHeaders.HEAD_KEY_ACCEPT_RANGES] == HttpHeaders.HEAD_VALUE_ACCEPT_RANGES

private fun Headers.serverContentRange(): Boolean =
    !this[HttpHeaders.HEAD_KEY_CONTENT_RANGE].isNullOrEmpty()

/**
 * True when Accept-Ranges equals HEAD_VALUE_ACCEPT_RANGES or any Content-Range value is present.
 */
val Headers.isSupportBreakPoint: Boolean
    @JvmName("getIsSupportBreakPoint")
    get() = (serverAcceptRange() || serverContentRange())

/**
 * Text after the last slash, query included; with no slash the whole string.
 */
val String.urlSuffix: String
    get() = substring(lastIndexOf("/") + 1)

/**
 * Retry 0 waits 1000 ms, 3 waits 8000, and 5 would be 32000 but is capped at 30000.
 */
fun exponentialBackoff(retryCount: Int): Long {
    // 定义基础等待时间和最大等待时间
    val baseWaitTime = 1000L // 1秒
    val maxWaitTime = 30000L // 30秒

    // 等待时间随重试次数按 2 的幂增长
    val exponent = retryCount.toDouble()

    // 计算等待时间
    val waitTime = (baseWaitTime * 2.0.pow(exponent)).toLong()

    // 确保等待时间不超过最大值
    return min(waitTime, maxWaitTime)
}

/**
 * Thresholds are strict, so 1024 prints "1024B" and 1536 prints "1.5KB".
 */
fun Long.formatSize(): String = when {
    this > 1024 * 1024 * 1024 -> "${(this / (1024 * 1024 * 1024.0)).decimal(2)}GB"
    this > 1024 * 1024 -> "${(this / (1024 * 1024.0)).decimal(2)}MB"
    this > 1024 -> "${(this / 1024.0).decimal(2)}KB"
    else -> "${this}B"
}

/*
 * Formats the current time and parses server time strings into epoch milliseconds.
 */
package com.renvatec.sdk.nb_tools

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtil {

    /**
     * A fresh SimpleDateFormat on each call means no formatter is shared across threads.
     */
    fun formatCurrentTime(pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

    /**
     * 当天日期，如 20240131
     */
    fun getCurDate(): Int = formatCurrentTime("yyyyMMdd").toInt()

    /**
     * Milliseconds of a local "yyyyMMddHHmmss" time or of an ISO 8601 UTC time such as
     * "2024-01-31T08:00:00Z"; 0 when the text is empty or has another form.
     */
    fun parseTimeString(time: String?): Long {
        if (time.isNullOrEmpty()) return 0L
        // Any 'T' selects the UTC pattern with a literal Z. The other pattern is read in the
        // device's time zone.
        val format = if (time.contains('T')) {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        } else {
            SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        }
        return try {
            format.parse(time)?.time ?: 0L
        } catch (e: Exception) {
            // Malformed text yields 0, the same as empty text, so callers can't tell the two
            // apart.
            0L
        }
    }
}

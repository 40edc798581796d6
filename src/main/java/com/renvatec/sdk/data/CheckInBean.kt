/*
 * Models one check-in page read from JSON and derives its task state from status and countdown:
 * status 1 or above counts as finished, and a positive countdown counts as running. The getters
 * return their fields whatever isLandScape is.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckInBean(
    var page_id: Long = 0,
    var status: Int = -1,
    var desc_title: String? = null,
    var desc_subtitle: String? = null,
    var countdown: Int = 0,
    var page_type: Int = 0,
    var finish_count: Int = 0,
    var total_count: Int = 0,
    var detail_data: DetailData?,
    var right_page_bean: CheckInBean? = null
) {

    fun getCheckInCountdown(isLandScape: Boolean): Int {
        return countdown
    }

    fun getFinishCount(isLandScape: Boolean): Int {
        return finish_count
    }

    fun getTotalCount(isLandScape: Boolean): Int {
        return total_count
    }

    fun isCountDownTask(isLandScape: Boolean): Boolean {
        // A task that is not done yet and still has a countdown running
        return status < 1 && getCheckInCountdown(isLandScape) > 0
    }

    fun isPageTaskDone(isLandScape: Boolean): Boolean {
        // A page with status 1 but countdown 30 is still not done here, because done also needs a
        // countdown of 0 or below.
        return status >= 1 && !pageIsCountDownTask()
    }

    fun isPageTaskNotDone(isLandScape: Boolean): Boolean {
        return !isPageTaskDone(isLandScape)
    }

    fun pageIsCountDownTask(): Boolean {
        return countdown > 0
    }

    /**
     * 倒计时已过（小于 0）仍未完成的任务
     */
    fun isPageTaskExpire(): Boolean {
        // A countdown of 0 is neither expired nor running.
        return status < 1 && countdown < 0
    }
}

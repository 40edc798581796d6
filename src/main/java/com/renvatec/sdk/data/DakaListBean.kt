/*
 * Models one page's task entry, read and written by Moshi, with an optional second page linked
 * through right_page_bean that JSON never fills. Unless ignoreLand is true, the getters merge both
 * pages: countdown takes the larger value, while finish and total counts are summed. The countdown
 * and done checks are built only on those getters, so they follow the same merging.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DakaListBean(
    var page_id: Int = 0,
    var status: Int = -1,
    var desc_title: String? = null,
    var desc_subtitle: String? = null,
    var countdown: Int = 0,
    var page_type: Int = 0,
    var finish_count: Int = 0,
    var total_count: Int = 0,
    var detail_data: DetailData?,

    @Json(ignore = true)
    var right_page_bean: DakaListBean? = null
) {

    // Unless ignoreLand is set, the right page shown in landscape is taken into account
    fun getCountdown(ignoreLand: Boolean = false): Int {
        val rightPage = right_page_bean
        if (ignoreLand || rightPage == null) {
            return countdown
        }
        // Larger wins rather than sum: countdowns of 30 and 0 give 30, so the pair still counts as
        // a countdown task.
        return maxOf(countdown, rightPage.countdown)
    }

    fun getFinishCount(ignoreLand: Boolean = false): Int {
        val rightPage = right_page_bean
        if (ignoreLand || rightPage == null) {
            return finish_count
        }
        // Example: 2 of 3 finished on the left and 1 of 2 on the right give 3 finished.
        return finish_count + rightPage.finish_count
    }

    fun getTotalCount(ignoreLand: Boolean = false): Int {
        val rightPage = right_page_bean
        if (ignoreLand || rightPage == null) {
            return total_count
        }
        return total_count + rightPage.total_count
    }

    fun isCountDownTask(ignoreLand: Boolean = false): Boolean {
        return getCountdown(ignoreLand) > 0
    }

    fun isPageTaskDone(ignoreLand: Boolean = false): Boolean {
        // Paired with a summed total of 5, those 3 finished leave the page not done. Totals of 0
        // count as done, because 0 >= 0.
        return getFinishCount(ignoreLand) >= getTotalCount(ignoreLand)
    }

    fun isPageTaskNotDone(ignoreLand: Boolean = false): Boolean {
        return !isPageTaskDone(ignoreLand)
    }
}

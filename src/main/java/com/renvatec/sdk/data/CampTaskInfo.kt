/*
 * Holds a camp task read from JSON, and answers completion and expiry questions by asking each
 * CheckInBean through isPageTaskDone or isPageTaskExpire. The serialized fields are filled by
 * CampTaskInfoJsonAdapter. verticalPageList and horizontalPageList are excluded from JSON and must
 * be assigned separately; until then getTaskDoneCount reports 0.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class CampTaskInfo(
        var status: Int? = 0,
        var open_page_id: Int?,
        var schedule_id: Int?,
        var teacher_headimage: String?,
        @JsonJSONObject
        var previous_action: JSONObject? = null,
        @JsonJSONObject
        var next_action: JSONObject? = null,
        @JsonJSONObject
        var trans_param: JSONObject? = null,
        var tips: TaskTips?=null,
        var task_rule: TaskRule?=null,
        var page_list: List<CheckInBean>?,
        var task_id: Int = 0,
        @Json(ignore = true) var verticalPageList: List<CheckInBean>? = null, // 按竖版模拟考试返回重新排序的数据
        @Json(ignore = true) var horizontalPageList: List<CheckInBean>? = null,
) {
    /**
     * Counts done pages in verticalPageList, not page_list, and passes the orientation on to each
     * page. It returns 0 while that list is null.
     */
    fun getTaskDoneCount(isLandScape: Boolean): Int {
        var count = 0;
        verticalPageList?.forEach {
            if (it.isPageTaskDone(isLandScape)) {
                count++
            }
        }
        return count
    }

    /**
     * All page checks here use false for orientation. A null page_list gives false, but an empty
     * list gives true both here and in isAllTaskUnDone, because all() over no items holds.
     */
    fun isAllTaskDone(): Boolean {
        return page_list?.all { it.isPageTaskDone(false) } == true
    }

    fun isAllTaskUnDone(): Boolean {
        return page_list?.all { !it.isPageTaskDone(false) } == true
    }

    /**
     * True if at least one page has expired; a null or empty page_list gives false.
     */
    fun isPageTaskExpire(): Boolean {
        return page_list?.any { it.isPageTaskExpire() } == true
    }
}

/*
 * Holds synced study progress: unit and page ID lists, status, title and a raw JSONObject; every
 * field is nullable, with a generated Moshi adapter.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class SyncStudyInfo(
    val unit_id_list: List<Int>?,
    val exp_page_id_list: List<Long>?,
    val finish_page_id_list: List<Long>?,
    val status: Int?,
    @JsonJSONObject
    val trans_param: JSONObject?,
    val title: String?,
)

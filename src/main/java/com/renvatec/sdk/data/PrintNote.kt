/*
 * Moshi model with five optional text fields and an action object read through the
 * JsonJSONObject-qualified adapter; every field defaults to null, so any of them may be absent
 * from the JSON.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class PrintNote(
    /**
    * 标题
    */
    var title: String? = null,
    /**
    * 名称
    */
    var name: String? = null,
    /**
    * 标签提示
    */
    var tips: String? = null,
    /**
    * 图标
    */
    var icon: String? = null,
    /**
    * 高亮图标
    */
    var highlighticon: String? = null,
    @JsonJSONObject
    var action: JSONObject? = null,
)

/*
 * Holds a jump action as a raw JSONObject plus optional icon, title and highlighted-icon strings,
 * all null by default.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class ComputerUser(
    //跳转的链接
    @JsonJSONObject var action: JSONObject? = null,
    // 正常的样子
    val icon: String? = null,
    // 标题
    val title: String? = null,
    // 高亮的图片
    val highlighticon: String? = null
)

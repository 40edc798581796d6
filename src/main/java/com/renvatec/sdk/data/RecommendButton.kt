/*
 * Holds a button's JSON-mapped properties. action also lives as text in oriAction, and
 * initOriAction and initAction copy between the two forms.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class RecommendButton(
    @JsonJSONObject
    var action: JSONObject?=null,
    var oriAction:String?=null,
    var menu_popup: Int? = 0,
    var title: String? = null,
    var icon: String? = null,
    var icon_bg: String? = null,
    val show_tips: Boolean = false,
) {
    /**
     * 由保存的原始 action 字符串重建 action
     */
    fun initAction(){
        // If oriAction is null, action becomes null; text that is not a JSON object makes the
        // JSONObject constructor throw.
        action = oriAction?.let { JSONObject(it) }
    }

    /**
     * 保存 action 的原始字符串
     */
    fun initOriAction(){
        // If action is null, oriAction becomes null and the stored text is lost.
        oriAction = action?.toString()
    }
}

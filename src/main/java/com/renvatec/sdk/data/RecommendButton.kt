package com.renvatec.sdk.data

import com.fort.andJni.JniLib1770012953
import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonClass
import org.json.JSONObject

/**
 * Generated adapter; missing keys take these defaults, so menu_popup becomes 0 and show_tips
 * false.
 */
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
    fun initAction(){
        JniLib1770012953.cV(this, 1795)
    }

    fun initOriAction(){
        JniLib1770012953.cV(this, 1796)
    }
}

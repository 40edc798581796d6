/*
 * Holds ten nullable values, namely nine strings and an action JSONObject marked with
 * JsonJSONObject, plus a show_tips flag defaulting to false; @JsonClass asks Moshi to generate its
 * adapter.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.renvatec.sdk.nb_tools.moshi.toJson
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class BottomButton(
        @JsonJSONObject
        val action:JSONObject? = null,
        val book_id:String? = null,
        val icon:String? = null,
        val command:String? = null,
        val url:String? = null,
        val icon_hl:String? = null,
        val icon_grey:String? = null,
        val title:String? = null,
        val update_time:String? = null,
        val vip_icon:String? = null,
        val show_tips:Boolean = false,
){
    /**
     * Serialises the button with toJson and parses that string, so each access builds a fresh
     * JSONObject and changing it leaves the button untouched.
     */
    val jsonObject: JSONObject
        get() = JSONObject(toJson())

    companion object{
        const val sync_study_menu = "native_sync_study_menu"
        const val continue_menu = "native_continue_menu"

    }
}

/*
 * Holds thirteen optional sections of a publish init payload, all defaulting to null and all but
 * computeruser mutable, plus a show_word_list flag defaulting to false. Moshi reads and writes it
 * through PublishInitInfoJsonAdapter. The three JSONObject properties carry the JsonJSONObject
 * qualifier so that a matching adapter handles them.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class PublishInitInfo(
    var qiwei: QiweiBean? = null,
    @JsonJSONObject var wxcustomservice: JSONObject? = null,
    var study_info: StudyCoinInfo? = null, // 学豆信息
    var rule_info: RuleInfo? = null, // 规则
    @JsonJSONObject var coin_tips_button: JSONObject? =null, // coin_tips_button

    var bottom_list: List<BottomButton>? =null,
    var classzone: ClassZone? = null, // classzone
    var recommend_button: RecommendButton? = null, // recommend_button

    @JsonJSONObject var wxshare: JSONObject? = null, // wxshare

    var print_note: PrintNote? = null, // print_note

    var download: BookDownload? = null, // download

    var clean: PrintNote? = null,

    val computeruser: ComputerUser? = null,

    var show_word_list: Boolean = false
)

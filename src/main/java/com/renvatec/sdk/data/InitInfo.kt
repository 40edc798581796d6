/*
 * Three nullable fields with no defaults, so every one must be passed explicitly.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InitInfo(
    var menu_list: List<MenuListBean>?,
    var shumei_info: DigitalBean?,
    var sync_submit: Boolean?,
)

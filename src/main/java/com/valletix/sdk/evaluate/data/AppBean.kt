package com.valletix.sdk.evaluate.data

import com.squareup.moshi.JsonClass

/**
 * @Description   : app参数
 */
@JsonClass(generateAdapter = true)
data class AppBean(
    var timestamp: String? = null,
    var sig: String? = null,
    var applicationId: String? = null,
    var userId: String? = null,// 普通的用户ID 用来区分人与人之间
    var clientId: String? = null,
    var connect_id: String? = null
)

/*
 * Holds one resource's url, file size and description; Moshi generates its JSON adapter.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Resource(
    // 资源地址
    val url: String? = null,
    // 资源大小
    val filesize: Long = 0,
    // 资源描述
    val description: String? = null
)

/*
 * Holds nullable strings and an action JSONObject, all defaulting to null; Moshi code generation
 * is requested, and action uses the JsonJSONObject qualifier.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class BookDownload(
    val icon: String? = null,
    val icon_grey: String? = null,
    val icon_downloading: String? = null,
    val title: String? = null,
    val disable_title: String? = null,
    val downloading_title: String? = null,
    @JsonJSONObject val action: JSONObject? = null,
)

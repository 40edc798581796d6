/*
 * Holds one detail entry. Moshi generates its adapter, and trigger and tga_event go through the
 * JsonJSONObject-qualified JSONObject adapter.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class QiweiDetail(
        var message: String? = null,
        var content_id: String? = null,
        @JsonJSONObject
        var trigger: JSONObject? = null,
        var rightbtn: String? = null,
        @JsonJSONObject
        var tga_event: JSONObject? = null

)

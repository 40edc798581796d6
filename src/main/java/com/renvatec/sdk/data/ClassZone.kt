/*
 * A Moshi-mapped record whose fields all default to null, with action carried as a JSONObject
 * through the JsonJSONObject qualifier.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class ClassZone(
    var name: String? = null,
    var title: String? = null,
    var coin_number: Int? = null,
    var icon: String? = null,
    var pop_text: String? = null,
    @JsonJSONObject val action: JSONObject? = null,
) {
    constructor() : this(null, null, null, null, null, null)
}

package com.renvatec.sdk.data

import com.fort.andJni.JniLib1770012953
import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonClass
import org.json.JSONObject

/**
 * Generated adapter is QiweiDetailJsonAdapter; every constructor parameter has a default, so any
 * key may be missing.
 */
@JsonClass(generateAdapter = true)
data class QiweiDetail(
        var message: String? = null,
        var content_id: String? = null,
        @JsonJSONObject
        var trigger: JSONObject? = null,
        var rightbtn: String? = null,
        @JsonJSONObject
        var tga_event: JSONObject? = null

) {
    override fun toString(): String {
        return JniLib1770012953.cL(this,1783) as String
    }

    override fun equals(other: Any?): Boolean {
        return JniLib1770012953.cZ(this, other, 1781)
    }

    override fun hashCode(): Int {
        return JniLib1770012953.cI(this, 1782)
    }
}

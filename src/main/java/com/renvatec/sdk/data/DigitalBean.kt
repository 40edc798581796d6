/*
 * Holds an optional mutable list of strings, null by default.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DigitalBean(
    var finish_page_list:MutableList<String>? = null
){}

/*
 * Request with two required string fields, converted to and from JSON by
 * SaveLogRequestJsonAdapter.
 */
package com.renvatec.sdk.nb_tools.log.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SaveLogRequest(
    var log_type: String,
    var image_dir: String
)

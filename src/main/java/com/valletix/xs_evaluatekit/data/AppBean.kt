/*
 * Holds six nullable string properties, all defaulting to null, which Moshi reads and writes
 * through AppBeanJsonAdapter.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppBean(
    var timestamp: String? = null,
    var sig: String? = null,
    var applicationId: String? = null,
    var userId: String? = null,
    var clientId: String? = null,
    var connect_id: String? = null
)

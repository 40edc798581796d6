/*
 * One scored character or word entry, kept as JSON by DetailConverters.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EvaluationDetail(
    val char: String? = null,
    var word: String? = null,
    val score: Int
)

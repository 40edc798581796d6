package com.renvatec.pepsdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents a term or semester item containing textbook information.
 */
@JsonClass(generateAdapter = true)
data class PepTermItem(
    /**
     * The name of the semester or term.
     */
    val term: String? = null,
    /**
     * The list of textbooks available for this term.
     */
    @Json(name = "textbooks")
    val bookList: List<PepBookItem>? = null,
)

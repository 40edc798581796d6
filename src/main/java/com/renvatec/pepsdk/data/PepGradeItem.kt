package com.renvatec.pepsdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents a single grade item containing its name and associated terms.
 */
@JsonClass(generateAdapter = true)
data class PepGradeItem(
    /**
     * The name of the grade.
     */
    @Json(name = "gradename")
    val gradeName: String? = null,
    /**
     * The list of terms associated with this grade.
     */
    @Json(name = "grade")
    val termList: List<PepTermItem>? = null,
)

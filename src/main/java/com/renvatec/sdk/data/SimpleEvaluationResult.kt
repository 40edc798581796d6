/*
 * Holds one scored evaluation of a track as a mutable record, with overall and per-aspect scores,
 * per-word details, audio locations and an optional error.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The page field is excluded from JSON, so it is null after reading and is never written.
 */
@JsonClass(generateAdapter = true)
data class SimpleEvaluationResult(
    var trackMode: TrackMode,
    @Json(ignore = true)
    var page: PdpPageInfo? = null,
    var trackId: String? = null,
    var evaluationId: String? = null,
    var content: String? = null,
    var score: Float = 0f,
    var pron: Float = 0f,
    var fluency: Float = 0f,
    var integrity: Float = 0f,
    var detail: MutableList<SimpleDetail>? = null,
    var localPath: String? = null,
    var audioUrl: String? = null,
    var isNewResult: Boolean = false,
    var error: CustomException? = null,
    var originalEvalResult: String? = null
)

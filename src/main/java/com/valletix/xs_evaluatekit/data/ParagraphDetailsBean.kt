/*
 * Holds one paragraph's result fields read from JSON: integer scores, reference values and
 * positions, three optional strings and a nested fluency object. Every property has a default, so
 * absent keys become 0 or null.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ParagraphDetailsBean(
        var fluency: FluencyBean? = null,
        var dur: Int = 0,
        var score: Int = 0,
        var start: Int = 0,
        var liaisonscore: Int = 0,
        var toneref: Int = 0,
        var stressscore: Int = 0,
        var stressref: Int = 0,
        @Json(name="char")
        var charX: String? = null,
        var chn_char: String? = null,
        var sensescore: Int = 0,
        var senseref: Int = 0,
        var tonescore: Int = 0,
        var end: Int = 0,
        var liaisonref: Int = 0,
        var text: String? = null
)

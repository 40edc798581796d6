/*
 * Holds one paragraph-level evaluation result parsed by Moshi: integer scores, timing values and
 * optional nested info, rhythm, statics and details. Every property has a default, so JSON missing
 * a key yields zero or null.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

/**
 * Moshi code generation builds this class's JSON adapter at build time rather than through
 * reflection.
 */
@JsonClass(generateAdapter = true)
data class ResultBeanParagraph(
    var fluency: Int = 0,
    var useref: Int = 0,
    var version: String? = null,
    var rank: Int = 0,
    var res: String? = null,
    var tone: Int = 0,
    var phn: Int = 0,
    var integrity: Int = 0,
    var pron: Int = 0,
    var delaytime: Int = 0,
    var textmode: Int = 0,
    var systime: Int = 0,
    var pretime: Int = 0,
    var info: InfoBean? = null,
    var usehookw: Int = 0,
    var overall: Int = 0,
    var rhythm: RhythmBean? = null,
    var wavetime: Long = 0,
    var accuracy: Int = 0,
    var forceout: Int = 0,
    var precision: Int = 0,
    var statics: MutableList<StaticsBean>? = null,
    var details: MutableList<ParagraphDetailsBean>? = null,
)

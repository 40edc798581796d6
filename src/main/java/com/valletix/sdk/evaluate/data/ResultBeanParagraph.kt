/*
 * Paragraph evaluation result: base result fields plus an integer fluency, default 0.
 */
package com.valletix.sdk.evaluate.data

import com.squareup.moshi.JsonClass
import com.valletix.xs_evaluatekit.data.BaseResultBean

/**
 * Moshi generates this class's JSON adapter.
 */
@JsonClass(generateAdapter = true)
data class ResultBeanParagraph(
    var fluency: Int = 0,

    ) : BaseResultBean()

/*
 * Holds a word result's optional fluency bean; Moshi provides its JSON adapter.
 */
package com.valletix.sdk.evaluate.data

import com.squareup.moshi.JsonClass
import com.valletix.xs_evaluatekit.data.BaseResultBean

@JsonClass(generateAdapter = true)
data class ResultBeanWord(
        var fluency: FluencyBean? = null // 流利度
) : BaseResultBean()

package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

/**
 * 描述 单词结果bean
 */
@JsonClass(generateAdapter = true)
data class ResultBeanWord(
    var fluency: FluencyBean? = null,
) :
    BaseResultBean()

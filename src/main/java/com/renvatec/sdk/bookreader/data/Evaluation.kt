/*
 * Holds one evaluated sentence: its text, translation, audio timing, follow and recite scores and
 * results, plus values derived from them.
 */
package com.renvatec.sdk.bookreader.data

import com.valletix.xs_evaluatekit.data.EvalResult
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Evaluation(
    var id: Int = 0,
    var evaluation: String? = null,
    var text: String? = null,
    var trans: String? = null,
    var audio_end: Long = 0,
    var followScore: Float? = null,
    var reciteScore: Float? = null,
    var followEvaluation: EvalResult? = null,//跟读评测结果
    var reciteEvaluation: EvalResult? = null //朗读评测结果
) {
    var audio_start: Float = 0f

    /**
     * audio_start is scaled by 1000 before the subtraction; a start of 1.5 with an end of 4000
     * gives 2500.
     */
    val audioDuration: Long
        get() = audio_end - (audio_start * 1000f).toLong()

    /**
     * 译文较长时用整行的译文区显示
     */
    fun isTranslationLongText(): Boolean = (trans?.length ?: 0) > LONG_TRANSLATION_LENGTH

    companion object {
        /**
         * Only lengths above 40 count as long; exactly 40 does not, and a null translation counts
         * as length 0.
         */
        const val LONG_TRANSLATION_LENGTH = 40
    }
}

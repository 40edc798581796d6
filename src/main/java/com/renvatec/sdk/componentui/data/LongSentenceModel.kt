/*
 * Holds one item's type, its optional evaluation result, and its selection and
 * evaluation-in-progress flags.
 */
package com.renvatec.sdk.componentui.data

import com.valletix.xs_evaluatekit.data.EvaluationData

data class LongSentenceModel(
    var type: Int,
    var evaluation: EvaluationData? = null,
    var isSelected: Boolean = false,
    var isEvaluating: Boolean = false
)

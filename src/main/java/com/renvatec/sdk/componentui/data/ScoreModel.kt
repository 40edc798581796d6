/*
 * Pairs an evaluation result with a mutable playing flag, which defaults to false.
 */
package com.renvatec.sdk.componentui.data

import com.valletix.xs_evaluatekit.data.EvaluationData

data class ScoreModel (var evaluation: EvaluationData, var isPlaying:Boolean = false)

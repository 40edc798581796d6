/*
 * Gives every EvaluationCallback method an empty body, so a subclass overrides only the events it
 * needs; success results, errors and volume updates it does not override are dropped.
 */
package com.valletix.xs_evaluatekit

import com.valletix.xs_evaluatekit.data.EvalResult
import com.valletix.xs_evaluatekit.data.EvaluationErrorCode
import org.json.JSONObject

open class SimpleEvaluationCallback: EvaluationCallback {
    override fun onSuccess(data: EvalResult, originalResult: JSONObject){}

    override fun onError(error: EvaluationErrorCode) {}

    override fun onVolume(volume: Int) {
    }

}

/*
 * Gives every EvaluationCallback method an empty body, so a caller can subclass it and override
 * only the events it needs, for example just onSuccess.
 */
package com.valletix.sdk.evaluate

import com.valletix.xs_evaluatekit.data.EvalResult
import com.valletix.sdk.evaluate.data.EvaluationErrorCode
import org.json.JSONObject

/**
 * @Description   : 初始化常用的类，简化初始化的方法
 */
open class SimpleEvaluationCallback : EvaluationCallback {
    override fun onError(error: EvaluationErrorCode) {}

    override fun onSuccess(data: EvalResult?, originalResult: JSONObject?) {}

    override fun onVolume(volume: Int) {}
}

package com.valletix.xs_evaluatekit

import com.valletix.xs_evaluatekit.data.EvalResult
import com.valletix.xs_evaluatekit.data.EvaluationErrorCode
import org.json.JSONObject

/**
 * Listener for one evaluation run, covering results, failures and live volume levels.
 */
interface EvaluationCallback {
    /**
     * 评测成功
     */
    fun onSuccess(data: EvalResult, originalResult: JSONObject)

    /**
     * 评测失败
     * @param error 错误码
     */
    fun onError(error: EvaluationErrorCode)

    /**
     * 音量变化
     * @param volume 当前音量
     */
    fun onVolume(volume: Int)
}

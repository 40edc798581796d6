package com.valletix.sdk.evaluate

import com.valletix.xs_evaluatekit.data.EvalResult
import com.valletix.sdk.evaluate.data.EvaluationErrorCode
import org.json.JSONObject

/**
 * @Description   : 评测回调
 */
interface EvaluationCallback {
    //错误回调
    fun onError(error: EvaluationErrorCode)
    //结果回调
    fun onSuccess(data: EvalResult?, originalResult: JSONObject?)
    //音量大小
    fun onVolume(volume: Int)
}

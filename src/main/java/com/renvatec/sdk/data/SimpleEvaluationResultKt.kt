/*
 * Converts an EvalResult into a SimpleEvaluationResult, copying the scores and texts directly and
 * reshaping the remaining fields.
 */
@file:JvmName("SimpleEvaluationResultKt")

package com.renvatec.sdk.data

import com.valletix.xs_evaluatekit.data.EvalResult
import com.valletix.xs_evaluatekit.data.EvaluationData
import com.valletix.xs_evaluatekit.data.EvaluationErrorCode
import org.json.JSONObject

fun EvalResult.toSimpleEvaluationResult(
    trackMode: TrackMode,
    page: PdpPageInfo?,
    evaluationData: EvaluationData,
    error: EvaluationErrorCode?,
    openBookTime: Long,
    originalEvalResult: JSONObject?
): SimpleEvaluationResult {
    // isNewResult is true only when batchId equals openBookTime. An error code becomes a
    // CustomException built from its code and description, each detail entry becomes a
    // SimpleDetail, and the original JSON is stored in its string form.
    return SimpleEvaluationResult(
        trackMode,
        page,
        evaluationData.trackId.toString(),
        evaluationData.evaluationId?.toString(),
        content,
        score,
        pron,
        fluency,
        integrity,
        detail?.map{
            SimpleDetail(it.word, it.chWord, it.score)
        }?.toMutableList(),
        localpath,
        url,
        batchId==openBookTime,
            if (error!=null) CustomException(error.code,error.desc) else null,
                originalEvalResult?.toString(),
            )
}

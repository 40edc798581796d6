package com.valletix.xs_evaluatekit.data

import org.json.JSONObject

/**
 * 实际测评数据配置类
 * @param evaluationId 测评id
 * @param showText 测评展示文本
 * @param evaluationText 测评文本
 * @param evaluationType sdk调用的模式
 * @param evaluationServerType 测评服务端类型
 * @param evaluationDuration 测评录音时长
 * @param evaluationCountdown 测评倒计时
 * @param evaluationError 测评错误
 * @param evaluationSpend 测评消耗的时长
 */
data class EvaluationData(
    val trackId: Int,
    val evaluationId: Int?,
    val showText: String,
    val evaluationText: String,
    var evaluationType: EvaluationCoreType? = null,
    val evaluationServerType: EvaluationServerType? = null,
    val evaluationDuration: Long,
    var evaluationCountdown: Long = 0,
    var evaluationResult: EvalResult? = null,
    var originalEvalResult: JSONObject? = null,
    var textType: Int? = null,
    var evaluationError: EvaluationErrorCode? = null,
    var evaluationSpend: Long = 0,
) {
    /**
     * Values for textType: plain text or English text.
     */
    companion object {
        /**
         * 测评类型
         * 普通文本
         */
        const val TYPE_RAW = 0

        /**
         * 英文文本
         */
        const val TYPE_ENGLISH = 1
    }
}

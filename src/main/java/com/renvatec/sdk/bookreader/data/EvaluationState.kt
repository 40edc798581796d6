/*
 * Models the steps of an evaluation session as a sealed hierarchy, so a when over EvaluationState
 * can list every case without an else branch. Most states carry the EvaluationData they concern,
 * exposed through the base evaluationData property, while the three objects leave it null.
 */
package com.renvatec.sdk.bookreader.data

import com.valletix.xs_evaluatekit.data.EvaluationData
import com.valletix.xs_evaluatekit.data.EvaluationErrorCode

/**
 * 状态管理
 * 定义了在播放音频时引发评测准备状态、评测状态、退出评测和重新播放的事件
 */
sealed class EvaluationState(val evaluationData: EvaluationData? = null) {

    /**
     * - 倒计时
     */
    data class StartCountDown(val data: EvaluationData) : EvaluationState(data)

    /**
     * - 倒计时中
     */
    object CountingDown : EvaluationState()

    /**
     * - 取消评测
     */
    object CancelEvaluate : EvaluationState()

    /**
     * - 停止评测
     */
    object StopEvaluation : EvaluationState()

    /**
     * - 开始评测（重新评测）
     */
    data class RestartEvaluate(val data: EvaluationData) : EvaluationState(data)

    /**
     * - 开始播放音频
     */
    data class StartPlayTrack(val data: EvaluationData, val isRestart: Boolean) :
            EvaluationState(data)

    /**
     * - 评测中
     */
    data class Evaluating(val data: EvaluationData) : EvaluationState(data)

    /**
     * - 评测失败
     */
    data class EvaluationFail(val data: EvaluationData, val error: EvaluationErrorCode) :
            EvaluationState(data)

    /**
     * - 评测结束，展示评测结果
     */
    data class ShowEvaluationResult(val data: EvaluationData?) : EvaluationState(data)

    /**
     * - 评测成功
     */
    data class EvaluationSuccess(val data: EvaluationData) : EvaluationState(data)


    /**
     * Is exit state
     */
    fun EvaluationState.isExitState(): Boolean = when (this) {
        /**
         * Only these two objects count as exit states; as a member extension it is callable only
         * where an EvaluationState is the dispatch receiver, and it tests the extension receiver.
         */
        StopEvaluation, CancelEvaluate -> true
        else -> false
    }
}

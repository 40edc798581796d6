package com.renvatec.sdk.callback

import com.valletix.xs_evaluatekit.data.EvaluationData

/**
 * Receives the EvaluationData of the current evaluation when it starts and when it ends.
 */
interface EvaluationListener {
    /**
     * @param data 当前评测的数据
     * 开始评测回调
     */
    fun onStart(data: EvaluationData)

    /**
     * @param data 当前评测的数据
     * 评测结束回调
     */
    fun onEnd(data: EvaluationData)
}

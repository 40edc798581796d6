/*
 * Fixed evaluation error codes 3001 to 3004 are singletons with Chinese descriptions, and
 * CustomError carries any other code and message.
 */
package com.valletix.xs_evaluatekit.data

sealed class EvaluationErrorCode(val code: Int, val desc: String) {
    /**
     * 语音评测超时
     */
    object EvaluationErrorTimeOut : EvaluationErrorCode(3001, desc = "语音评测超时")

    /**
     * 取消评测
     */
    object EvaluationErrorCancel : EvaluationErrorCode(3002, desc = "取消评测")

    /**
     * 中文评测缺少网络
     */
    object EvaluationErrorNoNetwork : EvaluationErrorCode(3003, desc = "中文评测须联网，请检查网络")

    /**
     * 录音权限未开
     */
    object EvaluationErrorNoPermission : EvaluationErrorCode(3004, desc = "没有录音权限")

    /**
     * With only a description given, the code defaults to -1.
     */
    class CustomError(code: Int = -1, desc: String) : EvaluationErrorCode(code, desc)
}

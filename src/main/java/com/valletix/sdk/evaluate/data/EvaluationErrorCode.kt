/*
 * Defines fixed errors 3001 to 3004 as singletons with Chinese descriptions. CustomError carries
 * any other code, defaulting to -1. Because the class is sealed, a `when` over its subtypes can be
 * exhaustive.
 */
package com.valletix.sdk.evaluate.data

/**
 * @param code 错误码
 * @param desc 描述
 *
 * */

sealed class EvaluationErrorCode private constructor(val code: Int, val desc: String) {

    object EvaluationErrorTimeOut : EvaluationErrorCode(3001, "语音评测超时")

    object EvaluationErrorCancel : EvaluationErrorCode(3002, "取消评测")

    object EvaluationErrorNoNetwork : EvaluationErrorCode(3003, "中文评测须联网，请检查网络")

    object EvaluationErrorNoPermission : EvaluationErrorCode(3004, "没有录音权限")

    class CustomError constructor(code: Int = -1, desc: String) : EvaluationErrorCode(code, desc)
}

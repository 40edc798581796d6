/*
 * Pairs each server choice with an integer code and the matching CoreProvideTypeEnum value from
 * the evaluation library.
 */
package com.valletix.xs_evaluatekit.data

import com.constraint.CoreProvideTypeEnum

enum class EvaluationServerType private constructor(
    var code: Int?,
    var value: CoreProvideTypeEnum
) {
    CLOUD(0, CoreProvideTypeEnum.CLOUD),
    NATIVE(1, CoreProvideTypeEnum.NATIVE),
    AUTO(2, CoreProvideTypeEnum.AUTO)
}

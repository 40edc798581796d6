/*
 * Maps each scoring mode to a numeric code and a CoreProvideTypeEnum value.
 * EvaluationEngineConfig.toString prints that value.
 */
package com.valletix.sdk.evaluate.data

import com.constraint.CoreProvideTypeEnum

enum class EvaluationServerType(var code:Int?,var value: CoreProvideTypeEnum) {
    CLOUD(0,CoreProvideTypeEnum.CLOUD),//云端
    NATIVE(1,CoreProvideTypeEnum.NATIVE),//local 离线
    AUTO(2,CoreProvideTypeEnum.AUTO)//根据当前网络连接情况，自动选择云端，还是离线打分
}

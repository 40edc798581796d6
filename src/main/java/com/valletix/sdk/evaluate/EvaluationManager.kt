package com.valletix.sdk.evaluate

import com.renvatec.sdk.nb_tools.log.data.PrinterType
import com.valletix.sdk.evaluate.data.EvaluationEngineConfig

/**
 * @Description   : 评测管理类
 */
fun EvaluationEngineConfig.printerType() =
    when (engineType) {
        "engine_sdk_renjiao" -> PrinterType.PDP_RJ
        else -> PrinterType.OTHER
    }

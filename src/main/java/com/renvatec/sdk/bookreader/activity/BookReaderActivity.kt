package com.renvatec.sdk.bookreader.activity

import android.content.Context
import com.renvatec.sdk.data.EngineType
import com.renvatec.sdk.nb_tools.log.data.PrinterType

/**
 * 是否为人教引擎
 */
internal fun Context.isRj(): Boolean {
    // True only inside BookReaderActivity whose engine type is RJ.
    return this is BookReaderActivity && EngineType.isRJ(engineType)
}

/**
 * 日志打印类型
 */
internal fun Context.printerType(): PrinterType {
    return if (isRj()) return PrinterType.PDP_RJ else PrinterType.PDP_SDK
}

internal fun String.printerType(): PrinterType {
    return if (EngineType.isRJ(this)) return PrinterType.PDP_RJ else PrinterType.PDP_SDK
}
